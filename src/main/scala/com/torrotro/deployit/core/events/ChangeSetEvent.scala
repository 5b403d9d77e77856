/*
 * Groups one batch of configuration item changes by kind: created and updated items whole,
 * deletions by id, and renames, moves and copies as string pairs.
 */
package com.torrotro.deployit.core.events

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem
import com.torrotro.deployit.util.Tuple

import java.util
import scala.jdk.CollectionConverters._

/**
 * Each field defaults to a fresh read-only empty Java collection, so callers name only the kinds
 * they change.
 */
case class ChangeSetEvent(
                           createCis: util.Collection[ConfigurationItem] = List[ConfigurationItem]().asJava,
                           updateCis: util.Collection[ConfigurationItem] = List[ConfigurationItem]().asJava,
                           deleteCiIds: util.Collection[String] = List[String]().asJava,
                           renameCis: util.Collection[Tuple[String, String]] = List[Tuple[String, String]]().asJava,
                           moveCis: util.Collection[Tuple[String, String]] = List[Tuple[String, String]]().asJava,
                           copyCis: util.Collection[Tuple[String, String]] = List[Tuple[String, String]]().asJava,
                         )
