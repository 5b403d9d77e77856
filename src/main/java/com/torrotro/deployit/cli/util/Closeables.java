/*
 * Closes a resource through Guava while swallowing any IOException, so cleanup code never has to
 * handle one.
 */
package com.torrotro.deployit.cli.util;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {

    private Closeables() {
    }

    public static void closeQuietly(Closeable c) {
        try {
            com.google.common.io.Closeables.close(c, true);
        } catch (IOException ignored) {
        }
    }

}
