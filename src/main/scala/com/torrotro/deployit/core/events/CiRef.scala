/*
 * Immutable case-class value that bundles an id, a type and a version string.
 */
package com.torrotro.deployit.core.events

/**
 * Backticks let the field be named type, which is a Scala keyword.
 */
case class CiRef(id: String, `type`: String, version: String)
