/*
 * Tests SecurityClient against the shared server: login by password or token, logout, user
 * management, role grants and revokes, current-user checks, the printed permission list and token
 * notes. The field client uses the base session from StandInTest. loggedIn builds a client on a
 * fresh session from newProxies, so a login never changes the shared session.
 */
package com.torrotro.deployit.cli.api;

import ai.digital.deploy.sql.model.UserTokensView;

import com.torrotro.deployit.engine.api.security.User;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.NotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SecurityClientTest extends StandInTest {
    private final SecurityClient security = new SecurityClient(proxies);

    /**
     * A failed login throws from here, which tests use to show that a password no longer works.
     */
    private static SecurityClient loggedIn(String user, String password) {
        SecurityClient client = new SecurityClient(newProxies());
        client.login(user, password);
        return client;
    }

    @Test
    void logsInWithPasswordOrTokenAndRefusesWrongPassword() {
        ProxiesInstance tokenSession = newProxies();
        // An empty username with a token signs in as the token's owner.
        new SecurityClient(tokenSession).login("", "tok-admin-ci");
        assertEquals("admin", tokenSession.getCommunicator().getHttpClientHolder().getUserName());

        ProxiesInstance wrong = newProxies();
        assertThrows(IllegalStateException.class, () -> new SecurityClient(wrong).login("admin", "wrong"));
        // A refused login leaves the session without a user name.
        assertNull(wrong.getCommunicator().getHttpClientHolder().getUserName());
    }

    @Test
    void logoutEndsTheServerSessionAndTolerates401() {
        security.createUser("leo", "pw");
        SessionClient sessions = new SessionClient(proxies);
        SecurityClient leo = loggedIn("leo", "pw");
        assertEquals(1, sessions.getActiveSessions("leo").size());
        leo.logout();
        assertTrue(sessions.getActiveSessions("leo").isEmpty());
        // A second logout, and a logout on a session never signed in, must not throw, even when
        // the server answers 401.
        leo.logout();
        new SecurityClient(newProxies()).logout();
    }

    @Test
    void createsReadsModifiesAndDeletesUsers() {
        assertEquals("ann", security.createUser("ann", "pw1").getUsername());
        // Creating an existing user is refused with 400.
        assertThrows(BadRequestException.class, () -> security.createUser("admin", "new"));
        assertTrue(security.readUser("admin").isAdmin());
        security.createUser("ben", "pw", "Ben B", "ben@example.com");
        User ben = security.readUser("ben");
        assertEquals("Ben B", ben.getUserProfile().getFullName());
        // The user read back carries no password.
        assertNull(ben.getPassword());

        User ann = security.readUser("ann");
        ann.setPassword("pw2");
        security.modifyUser(ann);
        // After modifyUser the old password fails and the new one works.
        assertThrows(IllegalStateException.class, () -> loggedIn("ann", "pw1"));
        loggedIn("ann", "pw2");

        security.deleteUser("ann");
        assertThrows(NotFoundException.class, () -> security.readUser("ann"));
        assertThrows(IllegalStateException.class, () -> loggedIn("ann", "pw2"));
    }

    @Test
    void grantsAndRevokesPermissionsOfRoles() {
        security.assignRole("ops", null);
        security.grant("login", "ops");
        // A trailing '/' is dropped: the grant on "Environments/dev/" is checked and listed as
        // "Environments/dev".
        security.grant("read", "ops", List.of("Environments/dev/", "Applications"));
        assertTrue(security.isGranted("ops", "login"));
        assertTrue(security.isGranted("ops", "read", "Environments/dev"));
        assertFalse(security.isGranted("ops", "read", "Infrastructure"));
        // Permissions are grouped by path, with "global" for grants made without one.
        assertEquals(Map.of("global", List.of("login"), "Environments/dev", List.of("read"), "Applications", List.of("read")),
                security.getPermissions("ops"));

        security.revoke("login", "ops");
        // Revoking with "Applications/" removes the grant stored as "Applications", so paths match
        // without the slash.
        security.revoke("read", "ops", List.of("Applications/"));
        assertFalse(security.isGranted("ops", "login"));
        assertEquals(Map.of("Environments/dev", List.of("read")), security.getPermissions("ops"));

        // An unknown permission name is refused with 400, and the message names it.
        BadRequestException refused = assertThrows(BadRequestException.class, () -> security.grant("fly", "ops"));
        assertTrue(refused.getMessage().contains("fly"));
    }

    @Test
    void checksThePermissionsOfTheCurrentUser() {
        security.createUser("dev", "pw");
        security.assignRole("developers", List.of("dev"));
        // dev gets the permission only through membership in the role, and only on
        // Environments/test.
        security.grant("deploy#initial", "developers", List.of("Environments/test"));
        SecurityClient dev = loggedIn("dev", "pw");
        assertTrue(dev.hasPermission("deploy#initial", "Environments/test"));
        assertFalse(dev.hasPermission("deploy#initial", "Environments/prod"));
        assertEquals(Map.of("Environments/test", List.of("deploy#initial")), dev.getPermissions());
        assertTrue(security.hasPermission("admin", "global"));
    }

    @Test
    void printsTheKnownPermissions() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            security.printPermissions();
        } finally {
            System.setOut(out);
        }
        // Each permission is printed on a line of its own.
        assertTrue(printed.toString().contains("\nrepo#edit\n"));
        assertTrue(printed.toString().contains("\ndeploy#undeploy\n"));
    }

    @Test
    void assignsRenamesAndRemovesRoles() {
        security.assignRole("qa", List.of("ann"));
        // A second assignRole replaces the role's members, so ann is gone.
        security.assignRole("qa", List.of("ben", "cid"));
        security.grant("read", "qa");
        assertEquals(List.of("ben", "cid"), security.getRoleAssignments("qa"));

        // Renaming a role to its own name is accepted; a real rename keeps both members and
        // grants.
        security.renameRole("qa", "qa");
        security.renameRole("qa", "testers");
        assertTrue(security.getRoleNames().contains("testers"));
        assertFalse(security.getRoleNames().contains("qa"));
        assertEquals(List.of("ben", "cid"), security.getRoleAssignments("testers"));
        assertTrue(security.isGranted("testers", "read"));

        security.removeRole("testers");
        assertFalse(security.getRoleNames().contains("testers"));
        // A removed role reports an empty member list instead of failing.
        assertEquals(List.of(), security.getRoleAssignments("testers"));
    }

    @Test
    void listsTheCurrentUsersTokenNotes() {
        // An empty filter lists every token note of the signed-in user; a note filter narrows the
        // list to matches.
        UserTokensView all = security.getUserTokens("");
        assertEquals("admin", all.getUsername());
        assertEquals(List.of("ci pipeline", "laptop"), all.getTokenNotes());
        assertEquals(List.of("laptop"), security.getUserTokens("laptop").getTokenNotes());
    }
}
