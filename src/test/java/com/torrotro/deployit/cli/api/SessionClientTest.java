/*
 * Signs in a new user and a second admin session on fresh proxies, then checks the per-user
 * listing, a pattern filter and the overview against three sessions held by two users.
 */
package com.torrotro.deployit.cli.api;

import ai.digital.deploy.sql.model.ActiveUserSession;
import ai.digital.deploy.sql.model.UserSessionsOverview;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SessionClientTest extends StandInTest {
    @Test
    void countsTheLiveSessionsPerUser() {
        new SecurityClient(proxies).createUser("sam", "pw");
        new SecurityClient(newProxies()).login("sam", "pw");
        // An empty user name with a token; the assertions count it as admin's second session, next
        // to the one StandInTest opened.
        new SecurityClient(newProxies()).login("", "tok-admin-laptop");
        SessionClient sessions = new SessionClient(proxies);

        List<ActiveUserSession> all = sessions.getActiveSessions(null);
        assertEquals(List.of("admin", "sam"), all.stream().map(ActiveUserSession::getUsername).toList());
        assertEquals(2, all.get(0).getSessions());
        // The % in the pattern acts as a wildcard here: only sam matches.
        List<ActiveUserSession> matching = sessions.getActiveSessions("s%");
        assertEquals("sam", matching.get(0).getUsername());
        assertEquals(1, matching.size());

        UserSessionsOverview overview = sessions.getSessionsOverview();
        assertEquals(3, overview.getSessions());
        assertEquals(2, overview.getUsers());
    }
}
