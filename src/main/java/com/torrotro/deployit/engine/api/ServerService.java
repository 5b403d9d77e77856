/*
 * Offers two server-level calls, POST server/logout and GET server/info, which returns a
 * ServerInfo as XML.
 */
package com.torrotro.deployit.engine.api;

import com.torrotro.deployit.engine.api.dto.ServerInfo;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

@Path("server")
@Produces(MediaType.APPLICATION_XML)
public interface ServerService {
    /**
     * Ends the caller's session on the server.
     */
    @POST
    @Path("logout")
    void logout();

    /**
     * Takes no input; the result carries only a version string.
     */
    @GET
    @Path("info")
    ServerInfo getInfo();
}
