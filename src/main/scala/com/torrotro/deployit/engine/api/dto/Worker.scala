/*
 * Immutable record holding a worker's identity, network address, public key and configuration
 * hash.
 */
package com.torrotro.deployit.engine.api.dto

/**
 * The id defaults to null, so callers may omit it.
 */
case class Worker(id: Integer = null, name: String, address: String, publicKey: Array[Byte], configurationHash: String)
