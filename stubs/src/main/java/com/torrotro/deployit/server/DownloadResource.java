package com.torrotro.deployit.server;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server: the files prepared for download, each served once under its id.
 */
@Path("internal/download")
public class DownloadResource {
    private final Map<String, byte[]> downloads = new ConcurrentHashMap<>();

    String add(byte[] content) {
        String id = UUID.randomUUID().toString();
        downloads.put(id, content);
        return id;
    }

    @GET
    @Path("{id}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public byte[] download(@PathParam("id") String id) {
        byte[] content = downloads.remove(id);
        if (content == null) {
            throw new NotFoundException("Download [" + id + "] not found");
        }
        return content;
    }
}
