/*
 * Immutable, serializable event value that carries only a task id; equality compares that id.
 */
package com.torrotro.deployit.core.events

case class TaskPathStatusDeleteEvent(taskId: String) extends Serializable
