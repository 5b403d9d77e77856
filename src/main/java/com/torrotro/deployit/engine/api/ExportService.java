package com.torrotro.deployit.engine.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

@Path("export")
@Produces(MediaType.APPLICATION_XML)
public interface ExportService {
    /**
     * Prepares the package's archive; returns the id to download it under internal/download/.
     */
    @GET
    @Path("deploymentpackage/{id:.+}")
    String exportDar(@PathParam("id") String id);
}
