package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.RoleService;
import com.torrotro.deployit.engine.api.security.Role;
import com.torrotro.deployit.engine.api.security.RolePrincipals;

import jakarta.ws.rs.NotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in server: the roles and the principals assigned to them.
 */
public class RoleResource implements RoleService {
    private final Security security;

    RoleResource(StandInServer server) {
        this.security = server.security;
    }

    @Override
    public void updatePrincipals(String role, List<String> principals) {
        security.roles.put(role, new ArrayList<>(principals));
    }

    @Override
    public void create(String role) {
        security.roles.put(role, new ArrayList<>());
    }

    /**
     * The role goes with its grants.
     */
    @Override
    public void delete(String role) {
        principals(role);
        security.roles.remove(role);
        security.grants.remove(role);
    }

    @Override
    public List<String> list() {
        return security.roles.keySet().stream().sorted().collect(Collectors.toList());
    }

    /**
     * The role keeps its principals and grants under the new name.
     */
    @Override
    public void rename(String role, String newName) {
        principals(role);
        security.roles.put(newName, security.roles.remove(role));
        if (security.grants.containsKey(role)) {
            security.grants.put(newName, security.grants.remove(role));
        }
    }

    @Override
    public List<RolePrincipals> readRolePrincipals() {
        return list().stream().map(role -> new RolePrincipals(new Role(role), security.roles.get(role))).collect(Collectors.toList());
    }

    private List<String> principals(String role) {
        List<String> principals = security.roles.get(role);
        if (principals == null) {
            throw new NotFoundException("No role [" + role + "]");
        }
        return principals;
    }
}
