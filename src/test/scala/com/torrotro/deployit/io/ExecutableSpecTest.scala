/*
 * Checks that ExecutableSpec yields a matcher only for a non-blank, valid regex, and that the
 * matcher must match the whole name, ignoring case.
 */
package com.torrotro.deployit.io

import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertTrue}
import org.junit.jupiter.api.Test

class ExecutableSpecTest {

  @Test
  def matchesWholeNamesIgnoringCase(): Unit = {
    val spec = ExecutableSpec(Some(""".*\.sh""")).get
    assertTrue(spec.isExecutable("bin/START.SH"))
    assertFalse(spec.isExecutable("start.sh.txt"))
    // The pattern matches only the ".sh" suffix, not all of "start.sh", so the result is false.
    assertFalse(ExecutableSpec(Some("""\.sh""")).get.isExecutable("start.sh"))
  }

  @Test
  def givesNoneForBlankOrInvalidRegex(): Unit = {
    assertEquals(None, ExecutableSpec(Some("  ")))
    assertEquals(None, ExecutableSpec(Some("[unclosed")))
    assertEquals(None, ExecutableSpec(None))
  }
}
