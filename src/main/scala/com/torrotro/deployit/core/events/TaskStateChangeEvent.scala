/*
 * Immutable event recording a task's move from a previous state to a current one, both as strings.
 */
package com.torrotro.deployit.core.events

case class TaskStateChangeEvent(taskId: String, currentState: String, previousState: String)
