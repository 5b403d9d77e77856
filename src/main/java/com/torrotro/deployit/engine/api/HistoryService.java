/*
 * JAX-RS interface for reading the revisions stored for an id from the server's history resource.
 */
package com.torrotro.deployit.engine.api;

import com.torrotro.deployit.core.api.dto.Revision;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.util.List;

@Path("history")
@Produces(MediaType.APPLICATION_XML)
public interface HistoryService {
    /**
     * The .+ pattern lets the id contain slashes.
     */
    @GET
    @Path("{id:.+}")
    List<Revision> readRevisions(@PathParam("id") String id);
}
