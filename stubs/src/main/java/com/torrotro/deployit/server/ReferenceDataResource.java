package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.ReferenceDataService;
import com.torrotro.deployit.engine.api.security.Permission;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in server: the permissions it knows.
 */
public class ReferenceDataResource implements ReferenceDataService {
    @Override
    public List<Permission> listPermissions() {
        return Security.PERMISSIONS.stream().map(Permission::new).collect(Collectors.toList());
    }
}
