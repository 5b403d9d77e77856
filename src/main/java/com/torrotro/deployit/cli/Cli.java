package com.torrotro.deployit.cli;

import com.torrotro.deployit.booter.remote.BooterConfig;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.cli.api.PlaceholderClient;
import com.torrotro.deployit.cli.api.ProxiesInstance;
import com.torrotro.deployit.cli.api.RepositoryClient;
import com.torrotro.deployit.cli.api.SecurityClient;
import com.torrotro.deployit.cli.api.SessionClient;
import com.torrotro.deployit.cli.help.HelpScanner;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.python.core.Options;
import org.python.core.Py;
import org.python.core.PyException;
import org.python.jline.console.ConsoleReader;
import org.python.jline.console.completer.CandidateListCompletionHandler;
import org.python.util.InteractiveConsole;
import org.python.util.JLineConsole;

/**
 * The CLI's start: connects to the server, logs in when a user name is given, and runs a Jython
 * script (-f) or an interactive console holding the CLI objects under their CliObject names.
 * Start: java -cp "target/classes:target/lib/*" com.torrotro.deployit.cli.Cli [-host h] [-port p] [-username u] [-password p] [-f script]
 */
public class Cli {
    private static final Pattern WORD = Pattern.compile("(\\w+)(\\.(\\w*)(\\()?)?$");

    public static void main(String[] args) throws IOException {
        System.exit(run(args));
    }

    /**
     * Runs the start and returns its exit code.
     */
    public static int run(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        BooterConfig config = new BooterConfig();
        config.setHost(options.getOrDefault("-host", "localhost"));
        config.setPort(Integer.parseInt(options.getOrDefault("-port", "4516")));
        ProxiesInstance proxies = new ProxiesInstance(new DeployitCommunicator(config));
        SecurityClient security = new SecurityClient(proxies);
        List<Object> objects = List.of(new RepositoryClient(proxies), security, new SessionClient(proxies), new PlaceholderClient(proxies));
        Set<Class<?>> classes = new HashSet<>();
        objects.forEach(object -> classes.add(object.getClass()));
        HelpScanner.init(classes);
        if (options.containsKey("-username")) {
            try {
                security.login(options.get("-username"), options.get("-password"));
            } catch (IllegalStateException e) {
                System.err.println(e.getMessage());
                return 1;
            }
        }

        Options.importSite = false;
        InteractiveConsole console = new InteractiveConsole();
        console.setOut(System.out);
        console.setErr(System.err);
        objects.forEach(object -> console.set(object.getClass().getAnnotation(CliObject.class).name(), object));
        if (options.containsKey("-f")) {
            try {
                console.execfile(options.get("-f"));
                return 0;
            } catch (PyException e) {
                System.err.print(e);
                return 1;
            }
        }
        HelpScanner.printHelp();
        if (System.console() != null) {
            editLines(console);
        }
        console.interact(null, null);
        return 0;
    }

    /**
     * Reads the typed lines with line editing and Tab completion; piped input is read as it is.
     */
    private static void editLines(InteractiveConsole console) throws IOException {
        JLineConsole lineEditor = new JLineConsole(null);
        Py.installConsole(lineEditor);
        console.setIn(System.in);
        console.setOut(System.out);
        ConsoleReader reader = lineEditor.getReader();
        reader.addCompleter(Cli::complete);
        CandidateListCompletionHandler completions = new CandidateListCompletionHandler();
        completions.setPrintSpaceAfterFullCompletion(false);
        reader.setCompletionHandler((r, candidates, position) -> {
            if (position < r.getCursorBuffer().cursor) {
                return completions.complete(r, candidates, position);
            }
            // Signature suggestions are shown; the line stays as typed.
            CandidateListCompletionHandler.printCandidates(r, candidates);
            r.drawLine();
            return true;
        });
    }

    /**
     * Tab completion of the console: a word without a dot to the CLI object names, "object." and the
     * start of a name to its documented methods, and "object.method(" to the method's signatures.
     * Returns where the candidates start in the line, or -1 when there are none.
     */
    static int complete(String line, int cursor, List<CharSequence> candidates) {
        Matcher word = WORD.matcher(line.substring(0, cursor));
        if (!word.find()) {
            return -1;
        }
        if (word.group(4) != null) {
            HelpScanner.loadMethodSignatureSuggestions(word.group(1), word.group(3)).forEach(help -> candidates.add(help.trim()));
            return candidates.isEmpty() ? -1 : cursor;
        }
        List<String> names = word.group(2) == null ? HelpScanner.loadCliObjectCompletions() : HelpScanner.loadObjectMethodCompletions(word.group(1));
        names.stream().filter(name -> name.startsWith(word.group())).sorted().forEach(candidates::add);
        return candidates.isEmpty() ? -1 : word.start();
    }
}
