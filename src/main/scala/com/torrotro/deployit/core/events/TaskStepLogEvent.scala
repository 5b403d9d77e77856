/*
 * Immutable event carrying one step log line with its level, attempt and line number; the boxed
 * Integer fields may be null.
 */
package com.torrotro.deployit.core.events

case class TaskStepLogEvent(taskId: String, stepPath: String, lineNumber: Integer, logLevel: String, attempt: Integer, log: String)
