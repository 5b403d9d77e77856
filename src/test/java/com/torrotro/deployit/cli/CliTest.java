/*
 * Drives the command-line entry point Cli.run against the server of StandInTest, with stdout and
 * stderr captured together. Scripts written to a temporary folder create, read and search items
 * through the repository object. A wrong password checks the exit code and message. Cli.complete
 * is tested after a start has registered the CLI objects.
 */
package com.torrotro.deployit.cli;

import com.torrotro.deployit.cli.api.StandInTest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CliTest extends StandInTest {
    /**
     * Shared by both streams and never reset, so later assertions in a test also see output from
     * earlier runs.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Prepends port and admin credentials to the extra arguments and returns Cli's exit code; the
     * original streams are restored in finally even if run throws.
     */
    private int run(String password, String... more) throws IOException {
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(out, true));
        try {
            String[] args = {"-port", String.valueOf(server.getPort()), "-username", "admin", "-password", password};
            String[] all = new String[args.length + more.length];
            System.arraycopy(args, 0, all, 0, args.length);
            System.arraycopy(more, 0, all, args.length, more.length);
            return Cli.run(all);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
    }

    @Test
    void runsScriptAgainstServer(@TempDir Path dir) throws IOException {
        Path script = Files.writeString(dir.resolve("script.py"), String.join("\n",
                "d = repository.construct('core.Directory')",
                "d.setId('Applications/CliTest')",
                "a = repository.construct('udm.Application')",
                "a.setId('Applications/CliTest/App')",
                "a.setProperty('entries', {'k': 'v'})",
                "repository.create([d, a])",
                "print 'read', repository.read('Applications/CliTest/App').getProperty('entries').get('k')",
                "print 'found', repository.search('udm.Application', 'Applications/CliTest')", ""));
        // "read v" shows that the dict set as a property came back from the server as a map whose
        // 'k' entry is still v.
        assertEquals(0, run("admin", "-f", script.toString()));
        assertTrue(out.toString().contains("read v"), out.toString());
        assertTrue(out.toString().contains("found [Applications/CliTest/App]"), out.toString());

        Path failing = Files.writeString(dir.resolve("failing.py"), "repository.read('Applications/Missing')\n");
        // Reading a missing id ends the script with exit code 1 and prints that id.
        assertEquals(1, run("admin", "-f", failing.toString()));
        assertTrue(out.toString().contains("Applications/Missing"), out.toString());
    }

    @Test
    void refusedLoginEndsStart() throws IOException {
        assertEquals(1, run("wrong"));
        assertTrue(out.toString().contains("You're not authorized with these credentials. (admin)"), out.toString());
    }

    @Test
    void completesObjectsMethodsAndSignatures() throws IOException {
        run("wrong"); // the start registers the CLI objects before it signs in
        List<CharSequence> candidates = new ArrayList<>();
        assertEquals(0, Cli.complete("sec", 3, candidates));
        assertEquals(List.of("security"), candidates);
        candidates.clear();
        // The return value is the offset where candidates start: in "x = repository.re" the word
        // begins at 4, after "x = ", with the cursor at 17, the end.
        assertEquals(4, Cli.complete("x = repository.re", 17, candidates));
        assertEquals(List.of("repository.read", "repository.rename"), candidates);
        candidates.clear();
        // After an open parenthesis the candidate is the method's signature, anchored at the
        // cursor.
        assertEquals(15, Cli.complete("security.login(", 15, candidates));
        assertEquals(List.of("security.login(String username, String password) : void"), candidates);
    }
}
