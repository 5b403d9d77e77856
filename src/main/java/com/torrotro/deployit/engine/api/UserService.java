/*
 * Maps create, read, update and delete of one user onto security/user/{username}, telling them
 * apart only by HTTP method.
 */
package com.torrotro.deployit.engine.api;

import com.torrotro.deployit.engine.api.security.User;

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

@Path("security/user/{username}")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface UserService {
    /**
     * The username from the path and the one inside the User body reach the implementation
     * separately, and nothing here reconciles them.
     */
    @POST
    User create(@PathParam("username") String username, User user);

    @GET
    User read(@PathParam("username") String username);

    @PUT
    void updateUser(@PathParam("username") String username, User user);

    @DELETE
    void delete(@PathParam("username") String username);
}
