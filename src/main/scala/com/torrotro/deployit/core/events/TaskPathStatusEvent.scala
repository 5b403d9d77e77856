/*
 * Immutable event holding a status string for one path inside a task.
 */
package com.torrotro.deployit.core.events

  case class TaskPathStatusEvent(taskId: String, path: String, status: String)
