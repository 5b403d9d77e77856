/*
 * Base64-encodes bytes behind a "{b64}" prefix so decode can refuse input that encode did not
 * produce.
 */
package com.torrotro.deployit.cli.util;

import org.apache.commons.codec.binary.Base64;

public class Base64Coder {

    public static final String IDENTIFIER = "{b64}";

    public String identifier() {
        return IDENTIFIER;
    }

    /**
     * Bytes become text using the platform default charset before the prefix check.
     */
    public byte[] decode(byte[] encodedBytes) {
        String encodedString = new String(encodedBytes);
        if (encodedString.startsWith(IDENTIFIER)) {
            return Base64.decodeBase64(encodedString.substring(IDENTIFIER.length()).getBytes());
        }
        // Anything lacking the prefix is rejected instead of being decoded.
        throw new RuntimeException("byte[] was not encoded with " + IDENTIFIER + " unable to decode!");
    }

    public byte[] encode(byte[] toEncode) {
        return (IDENTIFIER + new String(Base64.encodeBase64(toEncode))).getBytes();
    }

}
