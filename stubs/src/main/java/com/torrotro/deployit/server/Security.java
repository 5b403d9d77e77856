package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.security.User;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the server's security: users with passwords, personal access tokens from the seed
 * file, the live sessions, one per set of credentials, from the first request to the logout, and
 * the roles with their principals and granted permissions.
 */
class Security {
    /**
     * The permissions this stand-in knows; only these can be granted.
     */
    static final List<String> PERMISSIONS = List.of("login", "read", "repo#edit", "import#initial", "import#upgrade",
            "import#remove", "deploy#initial", "deploy#upgrade", "deploy#undeploy", "task#assign", "task#move_step",
            "security#edit", "admin");
    final Map<String, User> users = new ConcurrentHashMap<>();
    /**
     * token value -> {user, note}
     */
    final Map<String, String[]> tokens = new LinkedHashMap<>();
    /**
     * credentials -> user
     */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /**
     * role -> principals
     */
    final Map<String, List<String>> roles = new ConcurrentHashMap<>();
    /**
     * role -> (id -> permissions)
     */
    final Map<String, Map<String, Set<String>>> grants = new ConcurrentHashMap<>();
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

    /**
     * The roles whose principals include this user.
     */
    List<String> rolesOf(String user) {
        return roles.keySet().stream().filter(role -> roles.get(role).contains(user)).collect(Collectors.toList());
    }
}
