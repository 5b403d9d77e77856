/*
 * Immutable event that pairs a task's current execution state with the task and its steps.
 */
package com.torrotro.deployit.core.events

import com.torrotro.deployit.engine.api.execution.{TaskExecutionState, TaskWithSteps}

case class DeploymentStateEvent(currentState: TaskExecutionState, task: TaskWithSteps)
