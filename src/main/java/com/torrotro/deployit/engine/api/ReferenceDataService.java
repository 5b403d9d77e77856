/*
 * Exposes a single read endpoint, GET reference/permissions, which returns the permissions as an
 * XML list of Permission objects.
 */
package com.torrotro.deployit.engine.api;

import com.torrotro.deployit.engine.api.security.Permission;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.util.List;

@Path("reference")
@Produces(MediaType.APPLICATION_XML)
public interface ReferenceDataService {
    @GET
    @Path("permissions")
    List<Permission> listPermissions();
}
