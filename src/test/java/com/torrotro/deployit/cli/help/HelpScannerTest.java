/*
 * Registers CLI object classes with HelpScanner and checks the printed help at three levels (all
 * objects, one object, one method) and the completion lists, then registers a class with an
 * undocumented parameter and expects every scan of it to fail. Printed text is captured from
 * standard output.
 */
package com.torrotro.deployit.cli.help;

import com.torrotro.deployit.cli.CliObject;
import com.torrotro.deployit.cli.api.PlaceholderClient;
import com.torrotro.deployit.cli.api.RepositoryClient;
import com.torrotro.deployit.cli.api.SecurityClient;
import com.torrotro.deployit.cli.api.SessionClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HelpScannerTest {

    /**
     * Its only method has a parameter with no help text, which HelpScanner must refuse.
     */
    @CliObject(name = "bad")
    @ClassHelp(description = "Badly documented.")
    static class Bad {
        @MethodHelp(description = "One parameter, none documented.")
        public void run(String what) {
        }
    }

    private static String out(Runnable print) {
        PrintStream original = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            print.run();
        } finally {
            System.setOut(original);
        }
        // Line separators become \n so the expected strings hold on every platform.
        return bytes.toString().replace(System.lineSeparator(), "\n");
    }

    private static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), () -> "[" + part + "] not in:\n" + text);
        }
    }

    @Test
    void printsHelpAndCompletions() {
        HelpScanner.init(Set.of(SessionClient.class, SecurityClient.class, RepositoryClient.class, PlaceholderClient.class));

        String overview = out(HelpScanner::printHelp);
        assertContains(overview, "* repository: Gateway to doing CRUD operations on all types of CIs\n",
                "* session: Access to the active sessions and it's overview.\n", "type <objectname>.help()");
        // The classes come in an unordered Set, yet placeholder must print before security, so
        // objects are listed by name.
        assertTrue(overview.indexOf("* placeholder") < overview.indexOf("* security"));
        // A method line reads object.method(Type name) : ReturnType with a trailing space, and a
        // generic return shows only List.
        assertContains(out(() -> HelpScanner.printHelp(SessionClient.class)),
                "session: Access to the active sessions and it's overview.\n\nThe methods available are:\n",
                "* session.getActiveSessions(String principalPattern) : List \n",
                "* session.getSessionsOverview() : UserSessionsOverview \n");
        // Per-method help adds the description, each parameter's help and the return help under
        // their own headings.
        assertContains(out(() -> HelpScanner.printHelp(SessionClient.class, "getActiveSessions")),
                "* session.getActiveSessions(String principalPattern) : List \n\nDescription:\nLists all active sessions.\n",
                "Parameters:\n  principalPattern: The principal pattern name.\n", "Returns:\nList - List of active sessions.\n");

        // Object names come back sorted.
        assertEquals(List.of("placeholder", "repository", "security", "session"), HelpScanner.loadCliObjectCompletions());
        assertEquals(Set.of("session.getActiveSessions", "session.getSessionsOverview"),
                Set.copyOf(HelpScanner.loadObjectMethodCompletions("session")));
        // Both overloads are suggested; these strings do not pass through out, so they keep the
        // platform line separator, hence %n.
        assertEquals(Set.of(String.format("security.createUser(String username, String password) : User %n"),
                        String.format("security.createUser(String username, String password, String fullName, String email) : User %n")),
                Set.copyOf(HelpScanner.loadMethodSignatureSuggestions("security", "createUser")));
    }

    @Test
    void refusesUndocumentedParameters() {
        HelpScanner.init(Set.of(Bad.class));
        // Both completion loading and printing throw as soon as Bad is scanned.
        assertThrows(IllegalArgumentException.class, () -> HelpScanner.loadObjectMethodCompletions("bad"));
        assertThrows(IllegalArgumentException.class, () -> out(() -> HelpScanner.printHelp(Bad.class)));
    }
}
