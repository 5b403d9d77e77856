package com.torrotro.deployit.server;

import ai.digital.deploy.sql.model.ActiveUserSession;
import ai.digital.deploy.sql.model.UserSessionsOverview;

import com.torrotro.deployit.engine.api.SessionService;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in server: the live sessions, counted per user.
 */
public class SessionResource implements SessionService {
    private final Security security;

    SessionResource(StandInServer server) {
        this.security = server.security;
    }

    /**
     * '%' in the pattern matches any text; no pattern matches every user.
     */
    @Override
    public List<ActiveUserSession> getActiveSessions(String principalPattern, Integer page, Integer resultsPerPage) {
        // page and resultsPerPage go unused, so every matching user comes back in one list though
        // the service signature takes both.
        Pattern pattern = InMemoryRepositoryService.like(principalPattern == null ? "%" : principalPattern);
        return perUser().entrySet().stream().filter(user -> pattern.matcher(user.getKey()).matches())
                .map(user -> new ActiveUserSession(user.getKey(), user.getValue().intValue())).collect(Collectors.toList());
    }

    @Override
    public UserSessionsOverview getSessionsOverview() {
        return new UserSessionsOverview(security.sessions.size(), perUser().size());
    }

    private Map<String, Long> perUser() {
        return security.sessions.values().stream().collect(Collectors.groupingBy(user -> user, TreeMap::new, Collectors.counting()));
    }
}
