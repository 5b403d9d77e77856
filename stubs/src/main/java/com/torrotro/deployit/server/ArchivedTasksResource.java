package com.torrotro.deployit.server;

import com.torrotro.deployit.engine.api.dto.Paging;
import com.torrotro.deployit.engine.api.execution.TaskWithBlock;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;

import java.util.stream.Stream;

import org.joda.time.LocalDate;

/**
 * Stand-in server: the archived tasks as an XML list, completed from begindate up to, not
 * including, enddate (yyyy-MM-dd, each optional).
 */
@Path("task/export")
public class ArchivedTasksResource {
    private final TaskResource tasks;

    ArchivedTasksResource(TaskResource tasks) {
        this.tasks = tasks;
    }

    @GET
    @Produces(MediaType.APPLICATION_XML)
    public Stream<TaskWithBlock> export(@QueryParam("begindate") LocalDate begin, @QueryParam("enddate") LocalDate end) {
        return tasks.export(begin, end, new Paging());
    }
}
