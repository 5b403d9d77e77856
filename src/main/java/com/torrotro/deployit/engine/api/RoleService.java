/*
 * Maps role administration onto security/role. PUT, POST and DELETE on security/role/{role}
 * replace a role's principals, create a role and delete it, and POST {role}/rename renames it. GET
 * on the base path lists role names, and GET principals returns RolePrincipals entries.
 */
package com.torrotro.deployit.engine.api;

import com.torrotro.deployit.engine.api.security.RolePrincipals;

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

import java.util.List;

@Path("security/role")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface RoleService {
    /**
     * Creates the role or replaces its principals.
     */
    @PUT
    @Path("{role}")
    void updatePrincipals(@PathParam("role") String role, List<String> principals);

    /**
     * The role name is the only input; this POST and the PUT above share a path and are told apart
     * only by HTTP method.
     */
    @POST
    @Path("{role}")
    void create(@PathParam("role") String role);

    @DELETE
    @Path("{role}")
    void delete(@PathParam("role") String role);

    @GET
    List<String> list();

    @POST
    @Path("{role}/rename")
    void rename(@PathParam("role") String role, @QueryParam("newName") String newName);

    @GET
    @Path("principals")
    List<RolePrincipals> readRolePrincipals();
}
