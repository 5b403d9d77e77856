/*
 * Holds a list of Update pairs together with SCMTraceabilityData; neither constructor argument is
 * checked, so either may be null.
 */
package com.torrotro.deployit.engine.spi.command;

import com.torrotro.deployit.engine.spi.command.util.Update;

import java.util.List;

public class UpdateCisCommand {
    private final List<Update> updates;
    /**
     * Stored as given, so a null passed in comes back from getSCMTraceabilityData.
     */
    private final SCMTraceabilityData scmTraceabilityData;

    public UpdateCisCommand(List<Update> updates, SCMTraceabilityData scmTraceabilityData) {
        this.updates = updates;
        this.scmTraceabilityData = scmTraceabilityData;
    }

    public List<Update> getUpdates() {
        return updates;
    }

    public SCMTraceabilityData getSCMTraceabilityData() {
        return scmTraceabilityData;
    }
}
