/*
 * JAX-RS interface for granting, revoking and checking role permissions and listing granted ones;
 * paths with an id put it last, where .+ lets it hold slashes.
 */
package com.torrotro.deployit.engine.api;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;

import java.util.Collection;
import java.util.Map;

/**
 * Permissions of roles, on configuration item ids or on "global".
 */
@Path("security/permission")
@Produces(MediaType.APPLICATION_XML)
public interface PermissionService {
    /**
     * The URL order is permission, role, id while the Java parameters are permission, id, role:
     * grant("read", "Environments/Dev", "deployers") posts to
     * security/permission/read/deployers/Environments/Dev.
     */
    @POST
    @Path("{permission}/{role}/{id:.+}")
    void grant(@PathParam("permission") String permission, @PathParam("id") String id, @PathParam("role") String role);

    @DELETE
    @Path("{permission}/{role}/{id:.+}")
    void revoke(@PathParam("permission") String permission, @PathParam("id") String id, @PathParam("role") String role);

    @GET
    @Path("{permission}/{role}/{id:.+}")
    boolean isGranted(@PathParam("permission") String permission, @PathParam("id") String id, @PathParam("role") String role);

    /**
     * Takes no role; only the permission and id go in the path.
     */
    @GET
    @Path("mine/{permission}/{id:.+}")
    boolean isGrantedToMe(@PathParam("permission") String permission, @PathParam("id") String id);

    @GET
    @Path("granted/{role}")
    Map<String, Collection<String>> getGrantedPermissions(@PathParam("role") String role);

    @GET
    @Path("granted")
    Map<String, Collection<String>> getMyGrantedPermissions();
}
