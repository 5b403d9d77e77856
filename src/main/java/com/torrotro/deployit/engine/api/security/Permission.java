/*
 * An immutable holder of one permission name, as listed by GET reference/permissions.
 */
package com.torrotro.deployit.engine.api.security;

public class Permission {
    private final String permissionName;

    public Permission(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionName() {
        return permissionName;
    }

    @Override
    public String toString() {
        return "Permission{" + "permissionName=" + permissionName + "}";
    }
}
