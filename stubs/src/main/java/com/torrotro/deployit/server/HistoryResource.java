package com.torrotro.deployit.server;

import com.torrotro.deployit.core.api.dto.Revision;
import com.torrotro.deployit.engine.api.HistoryService;

import jakarta.ws.rs.NotFoundException;

import java.util.List;

/**
 * Stand-in server: the revisions recorded for each create and update of an item.
 */
public class HistoryResource implements HistoryService {
    private final StandInServer server;

    HistoryResource(StandInServer server) {
        this.server = server;
    }

    @Override
    public List<Revision> readRevisions(String id) {
        List<Revision> revisions = server.history.get(id);
        if (revisions == null) {
            throw new NotFoundException("No history of [" + id + "]");
        }
        return revisions;
    }
}
