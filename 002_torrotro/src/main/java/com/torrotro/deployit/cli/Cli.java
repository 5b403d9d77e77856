package com.torrotro.deployit.cli;

import com.torrotro.deployit.booter.remote.BooterConfig;
import com.torrotro.deployit.booter.remote.DeployitCommunicator;
import com.torrotro.deployit.cli.api.PlaceholderClient;
import com.torrotro.deployit.cli.api.ProxiesInstance;
import com.torrotro.deployit.cli.api.RepositoryClient;
import com.torrotro.deployit.cli.api.SecurityClient;
import com.torrotro.deployit.cli.api.SessionClient;
import com.torrotro.deployit.cli.help.HelpScanner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.python.core.Options;
import org.python.core.PyException;
import org.python.util.InteractiveConsole;

/**
 * The CLI's start: connects to the server, logs in when a user name is given, and runs a Jython
 * script (-f) or an interactive console holding the CLI objects under their CliObject names.
 * Start: java -cp "target/classes:target/lib/*" com.torrotro.deployit.cli.Cli [-host h] [-port p] [-username u] [-password p] [-f script]
 */
public class Cli {

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * Runs the start and returns its exit code.
     */
    public static int run(String[] args) {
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
        console.interact(null, null);
        return 0;
    }
}
