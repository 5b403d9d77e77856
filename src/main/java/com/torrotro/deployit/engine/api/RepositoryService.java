/*
 * Declares XML endpoints under repository that create, read, update, move, copy, rename, delete
 * and query configuration items. Single-item calls take the id from the path, where the {id:.+}
 * template also matches slashes, so an id with several segments stays one parameter. Batch calls
 * send their ids or items in the request body. Because query declares page and resultsPerPage as
 * int, an absent parameter arrives there as 0, not -1.
 */
package com.torrotro.deployit.engine.api;

import com.torrotro.deployit.engine.api.dto.ArtifactAndData;
import com.torrotro.deployit.engine.api.dto.ConfigurationItemId;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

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

import org.joda.time.DateTime;

@Path("repository")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface RepositoryService {
    @GET
    @Path("construct")
    ConfigurationItem construct(@QueryParam("type") Type type);

    @POST
    @Path("ci/{id:.+}")
    ConfigurationItem create(@PathParam("id") String id, ConfigurationItem ci);

    /**
     * Takes the item, its file name and its bytes in one ArtifactAndData body. Java chooses this
     * overload by argument type, while HTTP routes by the artifact segment instead of ci.
     */
    @POST
    @Path("artifact/{id:.+}")
    ConfigurationItem create(@PathParam("id") String id, ArtifactAndData artifact);

    @POST
    @Path("cis")
    List<ConfigurationItem> create(List<ConfigurationItem> cis);

    @GET
    @Path("ci/{id:.+}")
    ConfigurationItem read(@PathParam("id") String id);

    /**
     * Uses POST so that the id list travels in the body instead of the URL.
     */
    @POST
    @Path("cis/read")
    List<ConfigurationItem> read(List<String> ids);

    @PUT
    @Path("ci/{id:.+}")
    ConfigurationItem update(@PathParam("id") String id, ConfigurationItem ci);

    @PUT
    @Path("artifact/{id:.+}")
    ConfigurationItem update(@PathParam("id") String id, ArtifactAndData artifact);

    /**
     * Creates what is new and updates the rest.
     */
    @PUT
    @Path("cis")
    List<ConfigurationItem> update(List<ConfigurationItem> cis);

    /**
     * The target comes from the to query parameter; when that parameter is absent, newId is null.
     */
    @POST
    @Path("move/{id:.+}")
    ConfigurationItem move(@PathParam("id") String id, @QueryParam("to") String newId);

    @POST
    @Path("copy/{id:.+}")
    ConfigurationItem copy(@PathParam("id") String id, @QueryParam("to") String newId);

    @POST
    @Path("rename/{id:.+}")
    ConfigurationItem rename(@PathParam("id") String id, @QueryParam("newName") String newName);

    /**
     * DELETE on ci/{id} removes one item; deleteList uses POST delete because its ids travel in a
     * body.
     */
    @DELETE
    @Path("ci/{id:.+}")
    void delete(@PathParam("id") String id);

    @POST
    @Path("delete")
    void deleteList(List<String> ids);

    @GET
    @Path("exists/{id:.+}")
    boolean exists(@PathParam("id") String id);

    /**
     * Null filters match all; '%' in namePattern is a wildcard; before and after bound the
     * creation date; resultsPerPage -1 means all.
     */
    @GET
    @Path("query")
    List<ConfigurationItemId> query(@QueryParam("type") Type type, @QueryParam("parent") String parent,
                                    @QueryParam("ancestor") String ancestor, @QueryParam("namePattern") String namePattern,
                                    @QueryParam("before") DateTime before, @QueryParam("after") DateTime after,
                                    @QueryParam("page") int page, @QueryParam("resultsPerPage") int resultsPerPage);
}
