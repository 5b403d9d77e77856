/*
 * Checks that Base64Coder round-trips bytes and marks its output with a {b64} prefix.
 */
package com.torrotro.deployit.cli.util;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class Base64CoderTest {
    private final Base64Coder coder = new Base64Coder();

    @Test
    void encodesAndDecodes() {
        byte[] encoded = coder.encode("hi".getBytes(StandardCharsets.UTF_8));
        // The prefix comes before the standard Base64 text of the input.
        assertEquals("{b64}aGk=", new String(encoded, StandardCharsets.UTF_8));
        assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), coder.decode(encoded));
    }

    @Test
    void refusesInputWithoutIdentifier() {
        // Plain Base64 without the prefix is refused.
        assertThrows(RuntimeException.class, () -> coder.decode("aGk=".getBytes(StandardCharsets.UTF_8)));
    }
}
