/*
 * An immutable triple of id, description and state, with value equality over all three fields.
 */
package com.torrotro.deployit.engine.api.execution;

import java.util.Objects;

public class TaskWithSteps {
    private final String id;
    private final String description;
    private final TaskExecutionState state;

    public TaskWithSteps(String id, String description, TaskExecutionState state) {
        this.id = id;
        this.description = description;
        this.state = state;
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

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets a null id or description equal null, and state is compared with ==
        // because enum constants are singletons. hashCode hashes the same three fields, so equal
        // objects hash alike.
        return o instanceof TaskWithSteps && Objects.equals(id, ((TaskWithSteps) o).id)
                && Objects.equals(description, ((TaskWithSteps) o).description) && state == ((TaskWithSteps) o).state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, description, state);
    }
}
