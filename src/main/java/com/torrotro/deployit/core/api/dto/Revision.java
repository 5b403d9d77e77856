/*
 * Immutable revision entry: a name, a user name and a Joda creation time, fixed by the
 * constructor; HistoryService.readRevisions returns lists of it.
 */
package com.torrotro.deployit.core.api.dto;

import org.joda.time.DateTime;

public class Revision {
    private final String revisionName;
    private final String username;
    /**
     * Read from XML through the DateTime converter in DeployitCommunicator, which parses it with
     * DateTime.parse.
     */
    private final DateTime createdAt;

    public Revision(String revisionName, String username, DateTime createdAt) {
        this.revisionName = revisionName;
        this.username = username;
        this.createdAt = createdAt;
    }

    public String getRevisionName() {
        return revisionName;
    }

    public String getUsername() {
        return username;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        return "Revision{" + "revisionName=" + revisionName + ", " + "username=" + username + ", " + "createdAt=" + createdAt + "}";
    }
}
