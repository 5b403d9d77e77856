/*
 * Six task states; ordinal() and compareTo follow this declaration order.
 */
package com.torrotro.deployit.engine.api.execution;

public enum TaskExecutionState {
    PENDING, QUEUED, EXECUTING, EXECUTED, FAILED, DONE
}
