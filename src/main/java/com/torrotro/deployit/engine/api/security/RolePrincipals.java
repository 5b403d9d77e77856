/*
 * Pairs a Role with its principal names, as returned by GET security/role/principals; the list is
 * stored as given, not copied.
 */
package com.torrotro.deployit.engine.api.security;

import java.util.List;

public class RolePrincipals {
    private final Role role;
    private final List<String> principals;

    public RolePrincipals(Role role, List<String> principals) {
        this.role = role;
        this.principals = principals;
    }

    public Role getRole() {
        return role;
    }

    public List<String> getPrincipals() {
        return principals;
    }

    @Override
    public String toString() {
        return "RolePrincipals{" + "role=" + role + ", " + "principals=" + principals + "}";
    }
}
