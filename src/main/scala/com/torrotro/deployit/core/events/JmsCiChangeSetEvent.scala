/*
 * Holds one change batch in Scala lists, with created and updated items as CiRef values, deletions
 * as strings, and the acting username alongside.
 */
package com.torrotro.deployit.core.events

import com.torrotro.deployit.util.Tuple

case class JmsCiChangeSetEvent(
                     createCis: List[CiRef],
                     copyCis: List[Tuple[String, String]],
                     deleteCis: List[String],
                     renameCis: List[Tuple[String, String]],//old, new pairs
                     moveCis: List[Tuple[String, String]],//old, new pairs
                     updateCis: List[CiRef],
                     username: String
                   )
