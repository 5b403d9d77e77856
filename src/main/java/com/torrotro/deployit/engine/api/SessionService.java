/*
 * Under sessions, lists active user sessions filtered by principalPattern and returns a single
 * overview object, both as XML.
 */
package com.torrotro.deployit.engine.api;

import ai.digital.deploy.sql.model.ActiveUserSession;
import ai.digital.deploy.sql.model.UserSessionsOverview;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;

import java.util.List;

/**
 * Paging arguments may be null; the server may ignore them.
 */
@Path("sessions")
@Produces(MediaType.APPLICATION_XML)
public interface SessionService {
    /**
     * A missing principalPattern arrives as null, and missing paging values are also null because
     * they are Integer.
     */
    @GET
    @Path("active")
    List<ActiveUserSession> getActiveSessions(@QueryParam("principalPattern") String principalPattern,
                                              @QueryParam("page") Integer page, @QueryParam("resultsPerPage") Integer resultsPerPage);

    @GET
    @Path("overview")
    UserSessionsOverview getSessionsOverview();
}
