/*
 * Under security/token, resolves a token to its username and lists tokens with optional paging and
 * a tokenNote filter.
 */
package com.torrotro.deployit.engine.api;

import ai.digital.deploy.sql.model.UserTokensView;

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

/**
 * Personal access tokens. Paging arguments may be null; the server may ignore them.
 */
@Path("security/token")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface XldUserTokenService {
    /**
     * The token parameter has no annotation, so JAX-RS binds it to the XML request body, and with
     * POST it stays out of the URL.
     */
    @POST
    @Path("username")
    String getUsernameForToken(String token);

    @GET
    UserTokensView getUserTokens(@QueryParam("page") Integer page, @QueryParam("resultsPerPage") Integer resultsPerPage,
                                 @QueryParam("tokenNote") String tokenNote);
}
