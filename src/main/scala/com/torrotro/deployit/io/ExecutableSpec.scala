package com.torrotro.deployit.io

import java.util.regex.Pattern
import grizzled.slf4j.Logging

/**
  * Specification for identifying executable files based on a regex pattern.
  * Contains only immutable data - the compiled Pattern.
  */
final case class ExecutableSpec (executablePattern: Pattern) {
  
  /**
    * Check if a file name matches the executable pattern.
    * 
    * @param fileName the file name to check
    * @return true if the file matches the executable pattern
    */
  def isExecutable(fileName: String): Boolean = {
    // matches() must cover the whole file name, not a substring: ".*\.sh" matches "start.sh" but
    // "\.sh" alone does not.
    executablePattern.matcher(fileName).matches()
  }
}

object ExecutableSpec extends Logging {
  
  // Memoization cache of compiled patterns, keyed by regex
  private var patternCache: Map[String, Pattern] = Map()
  
  private def compilePattern(regex: String): Pattern = {
    patternCache.get(regex) match {
      case Some(compiled) => compiled
      case None =>
        // With COMMENTS, whitespace in the regex is ignored and "#" starts a comment, so a literal
        // space or "#" must be escaped. With CASE_INSENSITIVE, "RUN.SH" matches "run\.sh".
        val compiled = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.COMMENTS)
        patternCache = patternCache + (regex -> compiled)
        compiled
    }
  }
  
  /**
    * Factory method to create an ExecutableSpec from an optional regex pattern.
    * 
    * @param executableFileNamesRegex optional regex pattern to match executable file names
    * @return Some(ExecutableSpec) if valid regex provided and compilation succeeds, None otherwise
    */
  def apply(executableFileNamesRegex: Option[String]): Option[ExecutableSpec] = {
    // A blank or whitespace-only regex yields None, so callers use the default mode.
    executableFileNamesRegex
      .filter(_.trim.nonEmpty)
      .flatMap { regex =>
        try {
          Some(new ExecutableSpec(compilePattern(regex)))
        } catch {
          // A bad regex is logged and becomes None instead of failing the extraction.
          case ex: Exception =>
            logger.warn(s"Failed to compile executable file names regex '$regex': ${ex.getMessage}")
            None
        }
      }
  }
}
