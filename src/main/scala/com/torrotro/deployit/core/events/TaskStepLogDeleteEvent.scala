/*
 * Serializable event holding just a task id, kept as its own type apart from the path-status
 * delete event.
 */
package com.torrotro.deployit.core.events

case class TaskStepLogDeleteEvent(taskId: String) extends Serializable
