package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.PermissionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server: permissions granted to roles, on configuration item ids or on "global". The
 * current user holds the permissions of the roles whose principals name it; an admin user holds
 * every permission.
 */
public class PermissionResource implements PermissionService {
    private final Security security;

    PermissionResource(StandInServer server) {
        this.security = server.security;
    }

    @Override
    public void grant(String permission, String id, String role) {
        if (!Security.PERMISSIONS.contains(permission)) {
            throw new IllegalArgumentException("Unknown permission [" + permission + "], known are " + Security.PERMISSIONS);
        }
        security.grants.computeIfAbsent(role, r -> new ConcurrentHashMap<>())
                .computeIfAbsent(id, i -> ConcurrentHashMap.newKeySet()).add(permission);
    }

    @Override
    public void revoke(String permission, String id, String role) {
        Set<String> granted = security.grants.getOrDefault(role, Map.of()).get(id);
        if (granted != null) {
            granted.remove(permission);
        }
    }

    @Override
    public boolean isGranted(String permission, String id, String role) {
        return security.grants.getOrDefault(role, Map.of()).getOrDefault(id, Set.of()).contains(permission);
    }

    @Override
    public boolean isGrantedToMe(String permission, String id) {
        String user = security.currentUser();
        return security.users.get(user) != null && security.users.get(user).isAdmin()
                || security.rolesOf(user).stream().anyMatch(role -> isGranted(permission, id, role));
    }

    @Override
    public Map<String, Collection<String>> getGrantedPermissions(String role) {
        return granted(List.of(role));
    }

    @Override
    public Map<String, Collection<String>> getMyGrantedPermissions() {
        return granted(security.rolesOf(security.currentUser()));
    }

    /**
     * id -> permissions granted there to any of these roles, as lists (a TreeSet does not cross
     * the wire).
     */
    private Map<String, Collection<String>> granted(List<String> roles) {
        Map<String, Collection<String>> granted = new TreeMap<>();
        for (String role : roles) {
            security.grants.getOrDefault(role, Map.of()).forEach((id, permissions) -> {
                if (!permissions.isEmpty()) {
                    granted.computeIfAbsent(id, i -> new TreeSet<>()).addAll(permissions);
                }
            });
        }
        granted.replaceAll((id, permissions) -> new ArrayList<>(permissions));
        return granted;
    }
}
