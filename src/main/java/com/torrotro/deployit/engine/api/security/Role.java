/*
 * An immutable holder of a role name; RolePrincipals pairs it with that role's principals.
 */
package com.torrotro.deployit.engine.api.security;

public class Role {
    private final String name;

    public Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Role{" + "name=" + name + "}";
    }
}
