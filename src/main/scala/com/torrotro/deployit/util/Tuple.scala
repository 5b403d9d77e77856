package com.torrotro.deployit.util

/**
 * A plain pair of values.
 */
case class Tuple[A, B](first: A, second: B)
