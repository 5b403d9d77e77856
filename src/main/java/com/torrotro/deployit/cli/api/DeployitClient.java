/*
 * Blocking helper that starts a server task through the TaskBlockRegistry proxy and polls its
 * summary until the task leaves its running states.
 */
package com.torrotro.deployit.cli.api;

import com.torrotro.deployit.engine.api.TaskBlockRegistry;
import com.torrotro.deployit.engine.api.execution.TaskExecutionState;

public final class DeployitClient {

    private DeployitClient() {
    }

    /**
     * Starts the task and waits until it leaves its running states; a task that executed is then
     * archived when asked.
     */
    public static void startTaskAndWait(String taskId, ProxiesInstance proxies, boolean archive) {
        TaskBlockRegistry tasks = proxies.getTaskBlockRegistry();
        tasks.start(taskId);
        TaskExecutionState state = tasks.getTaskSummary(taskId).getState();
        // Polls every 100 ms with no time limit; any state other than QUEUED or EXECUTING ends the
        // loop.
        while (state == TaskExecutionState.QUEUED || state == TaskExecutionState.EXECUTING) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so callers up the stack can still
                // see the interruption.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for task " + taskId, e);
            }
            state = tasks.getTaskSummary(taskId).getState();
        }
        // Only EXECUTED is archived; other final states leave the task in place.
        if (archive && state == TaskExecutionState.EXECUTED) {
            tasks.archive(taskId);
        }
    }
}
