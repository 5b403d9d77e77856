package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.security.User;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the server's security: users with passwords, personal access tokens from the seed
 * file, and the live sessions, one per set of credentials, from the first request to the logout.
 */
class Security {
    final Map<String, User> users = new ConcurrentHashMap<>();
    /**
     * token value -> {user, note}
     */
    final Map<String, String[]> tokens = new LinkedHashMap<>();
    /**
     * credentials -> user
     */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final ThreadLocal<String> currentCredentials = new ThreadLocal<>();

    Security(Properties seed) {
        User admin = new User("admin", true);
        admin.setPassword(seed.getProperty("admin.password", "admin"));
        users.put(admin.getUsername(), admin);
        for (String name : seed.stringPropertyNames()) {
            if (name.startsWith("token.")) {
                String[] token = seed.getProperty(name).split(",", 3);
                tokens.put(token[0].trim(), new String[]{token[1].trim(), token[2].trim()});
            }
        }
    }

    /**
     * The user of these basic credentials, or null. An empty user name with a token as password
     * signs in the token's user. A success opens the session of these credentials.
     */
    String authenticate(String authorization) {
        currentCredentials.remove();
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        if (credentials.length < 2) {
            return null;
        }
        String user;
        if (credentials[0].isEmpty()) {
            user = tokens.containsKey(credentials[1]) ? tokens.get(credentials[1])[0] : null;
        } else {
            User known = users.get(credentials[0]);
            user = known != null && credentials[1].equals(known.getPassword()) ? known.getUsername() : null;
        }
        if (user != null) {
            currentCredentials.set(authorization);
            sessions.put(authorization, user);
        }
        return user;
    }

    String currentUser() {
        return sessions.get(currentCredentials.get());
    }

    void endSession() {
        sessions.remove(currentCredentials.get());
    }
}
