/*
 * Collects items to create, to update and to create or update in three separate lists, plus
 * optional traceability data. Each list keeps the order items were added. The getters return the
 * lists themselves, so a caller can also add to them directly.
 */
package com.torrotro.deployit.repository;

import com.torrotro.deployit.engine.spi.command.SCMTraceabilityData;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The writes of one repository call, executed together by RepositoryService.execute.
 */
public class ChangeSet {
    private final List<ConfigurationItem> creates = new ArrayList<>();
    private final List<ConfigurationItem> updates = new ArrayList<>();
    private final List<ConfigurationItem> createOrUpdates = new ArrayList<>();
    /**
     * Stays null unless setSCMTraceabilityData is called.
     */
    private SCMTraceabilityData scmTraceabilityData;

    public void create(ConfigurationItem ci) {
        creates.add(ci);
    }

    public void update(ConfigurationItem ci) {
        updates.add(ci);
    }

    public void createOrUpdate(ConfigurationItem ci) {
        createOrUpdates.add(ci);
    }

    public void setSCMTraceabilityData(SCMTraceabilityData scmTraceabilityData) {
        this.scmTraceabilityData = scmTraceabilityData;
    }

    /**
     * Returns the field itself, so changes through it show up in this change set.
     */
    public List<ConfigurationItem> getCreates() {
        return creates;
    }

    public List<ConfigurationItem> getUpdates() {
        return updates;
    }

    public List<ConfigurationItem> getCreateOrUpdates() {
        return createOrUpdates;
    }

    public SCMTraceabilityData getSCMTraceabilityData() {
        return scmTraceabilityData;
    }
}
