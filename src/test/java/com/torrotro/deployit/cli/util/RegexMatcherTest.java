/*
 * Checks which quoted arguments RegexMatcher's upload and read patterns pull out of a script.
 */
package com.torrotro.deployit.cli.util;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RegexMatcherTest {

    @Test
    void findsTheQuotedArguments() {
        // Both quote styles match, and upload is found with or without the deployit. prefix.
        String script = "deployit.upload('a.dar'); x = repository.read(\"Applications/b\"); upload(\"c.dar\")";
        assertEquals(List.of("a.dar", "c.dar"), RegexMatcher.findMatches(RegexMatcher.UPLOAD_PATTERN, script));
        assertEquals(List.of("Applications/b"), RegexMatcher.findMatches(RegexMatcher.READ_PATTERN, script));
        assertEquals(List.of(), RegexMatcher.findMatches(RegexMatcher.READ_PATTERN, "read(a)"));
    }
}
