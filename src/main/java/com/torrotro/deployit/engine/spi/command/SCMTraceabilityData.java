/*
 * Holds a commit string and an author string, both final and unchecked; UpdateCisCommand carries
 * one alongside its updates.
 */
package com.torrotro.deployit.engine.spi.command;

public class SCMTraceabilityData {
    private final String commit;
    private final String author;

    public SCMTraceabilityData(String commit, String author) {
        this.commit = commit;
        this.author = author;
    }

    public String getCommit() {
        return commit;
    }

    public String getAuthor() {
        return author;
    }
}
