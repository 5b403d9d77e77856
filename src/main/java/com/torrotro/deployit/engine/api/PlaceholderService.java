/*
 * Declares read-only JAX-RS endpoints under placeholders; each one is a GET that returns an XML
 * list. The defined, dictionaries and environments paths return views of defined placeholders. The
 * host, environment and archived paths return ResolvedPlaceholderView lists filtered by host,
 * environment, dictionary, key and value. Every argument is a query parameter, so each is optional
 * on the wire, and an absent Integer arrives as null.
 */
package com.torrotro.deployit.engine.api;

import ai.digital.deploy.sql.model.DefinedPlaceholderReference;
import ai.digital.deploy.sql.model.DefinedPlaceholderView;
import ai.digital.deploy.sql.model.DictionaryWithValueView;
import ai.digital.deploy.sql.model.ResolvedPlaceholderView;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;

import java.util.List;

/**
 * Placeholder listings. Every filter may be null, which matches all; paging and ordering
 * arguments may be null and the server may ignore them.
 */
@Path("placeholders")
@Produces(MediaType.APPLICATION_XML)
public interface PlaceholderService {
    /**
     * GET placeholders/defined filters by key and ciId; because page and resultsPerPage are
     * Integer, a missing value reaches the implementation as null, not 0.
     */
    @GET
    @Path("defined")
    List<DefinedPlaceholderView> definedPlaceholders(@QueryParam("key") String key, @QueryParam("ciId") String ciId,
                                                     @QueryParam("page") Integer page, @QueryParam("resultsPerPage") Integer resultsPerPage,
                                                     @QueryParam("order") String order);

    /**
     * GET placeholders/dictionaries filters on value and dictionaryId where defined filters on
     * ciId.
     */
    @GET
    @Path("dictionaries")
    List<DictionaryWithValueView> definedPlaceholdersByDictionary(@QueryParam("key") String key, @QueryParam("value") String value,
                                                                  @QueryParam("dictionaryId") String dictionaryId, @QueryParam("page") Integer page,
                                                                  @QueryParam("resultsPerPage") Integer resultsPerPage, @QueryParam("order") String order);

    /**
     * GET placeholders/environments returns reference objects rather than views, filtered by key
     * and environmentId.
     */
    @GET
    @Path("environments")
    List<DefinedPlaceholderReference> definedPlaceholdersByEnvironment(@QueryParam("key") String key, @QueryParam("environmentId") String environmentId,
                                                                       @QueryParam("page") Integer page, @QueryParam("resultsPerPage") Integer resultsPerPage,
                                                                       @QueryParam("order") String order);

    /**
     * GET placeholders/host takes hostId first and treats environmentId as one more filter.
     */
    @GET
    @Path("host")
    List<ResolvedPlaceholderView> findPlaceholdersForHost(@QueryParam("hostId") String hostId, @QueryParam("key") String key,
                                                          @QueryParam("value") String value, @QueryParam("dictionaryId") String dictionaryId,
                                                          @QueryParam("environmentId") String environmentId, @QueryParam("page") Integer page,
                                                          @QueryParam("resultsPerPage") Integer resultsPerPage, @QueryParam("order") String order);

    /**
     * Takes the same five filters as the host call, but environmentId and hostId swap first and
     * fifth place, so a Java caller must not reuse an argument list built for
     * findPlaceholdersForHost.
     */
    @GET
    @Path("environment")
    List<ResolvedPlaceholderView> findPlaceholdersForEnvironment(@QueryParam("environmentId") String environmentId, @QueryParam("key") String key,
                                                                 @QueryParam("value") String value, @QueryParam("dictionaryId") String dictionaryId,
                                                                 @QueryParam("hostId") String hostId, @QueryParam("page") Integer page,
                                                                 @QueryParam("resultsPerPage") Integer resultsPerPage, @QueryParam("order") String order);

    /**
     * Adds taskId, and the Java order differs from its siblings: order comes before taskId, page
     * and resultsPerPage. Query names still bind by name, but positional Java arguments cannot be
     * copied from findPlaceholdersForEnvironment.
     */
    @GET
    @Path("archived")
    List<ResolvedPlaceholderView> findArchivedPlaceholdersForEnvironment(@QueryParam("environmentId") String environmentId, @QueryParam("key") String key,
                                                                         @QueryParam("value") String value, @QueryParam("dictionaryId") String dictionaryId,
                                                                         @QueryParam("hostId") String hostId, @QueryParam("order") String order,
                                                                         @QueryParam("taskId") String taskId, @QueryParam("page") Integer page,
                                                                         @QueryParam("resultsPerPage") Integer resultsPerPage);
}
