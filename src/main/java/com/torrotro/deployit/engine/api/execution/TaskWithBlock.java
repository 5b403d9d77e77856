/*
 * A task summary holding an id, a description, a state, string metadata, and start and completion
 * times. The id, description and metadata reference are fixed at construction, while the state and
 * both dates can be reassigned through setters. toString prints all six fields.
 */
package com.torrotro.deployit.engine.api.execution;

import org.joda.time.DateTime;

import java.util.Map;

public class TaskWithBlock {
    private final String id;
    private final String description;
    private TaskExecutionState state;
    /**
     * final fixes only the reference; the map passed in is kept as it is, so its entries can still
     * change through the caller's reference.
     */
    private final Map<String, String> metadata;
    /**
     * The constructor accepts null for either date and for the state.
     */
    private DateTime startDate;
    private DateTime completionDate;

    public TaskWithBlock(String id, String description, TaskExecutionState state, Map<String, String> metadata, DateTime startDate, DateTime completionDate) {
        this.id = id;
        this.description = description;
        this.state = state;
        this.metadata = metadata;
        this.startDate = startDate;
        this.completionDate = completionDate;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public TaskExecutionState getState() {
        return state;
    }

    public void setState(TaskExecutionState state) {
        this.state = state;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(DateTime completionDate) {
        this.completionDate = completionDate;
    }

    @Override
    public String toString() {
        return "TaskWithBlock{" + "id=" + id + ", " + "description=" + description + ", " + "state=" + state + ", " + "metadata=" + metadata + ", " + "startDate=" + startDate + ", " + "completionDate=" + completionDate + "}";
    }
}
