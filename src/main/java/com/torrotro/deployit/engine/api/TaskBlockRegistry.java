/*
 * Under tasks, reads, starts and archives one task by id, and exports archived tasks between two
 * dates as a stream of TaskWithBlock.
 */
package com.torrotro.deployit.engine.api;

import com.torrotro.deployit.engine.api.dto.Paging;
import com.torrotro.deployit.engine.api.execution.TaskWithBlock;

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

import java.util.stream.Stream;

import org.joda.time.LocalDate;

@Path("tasks")
@Consumes(MediaType.APPLICATION_XML)
@Produces(MediaType.APPLICATION_XML)
public interface TaskBlockRegistry {
    /**
     * The {taskId} template has no regex, so it matches a single path segment and an id containing
     * a slash does not reach this method.
     */
    @GET
    @Path("{taskId}")
    TaskWithBlock getTaskSummary(@PathParam("taskId") String taskId);

    /**
     * Like archive, this is a POST with no body and no result, and the last path segment names the
     * action.
     */
    @POST
    @Path("{taskId}/start")
    void start(@PathParam("taskId") String taskId);

    @POST
    @Path("{taskId}/archive")
    void archive(@PathParam("taskId") String taskId);

    /**
     * The archived tasks completed from the begin date up to, not including, the end date; a null
     * date leaves that side open.
     */
    @POST
    @Path("archived")
    Stream<TaskWithBlock> export(@QueryParam("begin") LocalDate begin, @QueryParam("end") LocalDate end, Paging paging);
}
