/*
 * Gives a creator the configuration item it was built with and sends every item passed to create
 * into the supplied ChangeSet.
 */
package com.torrotro.deployit.creator;

import com.torrotro.deployit.plugin.api.creator.CreatorContext;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.repository.ChangeSet;

public class CreatorContextImpl implements CreatorContext {
    private final ConfigurationItem ci;
    private final ChangeSet changeSet;

    public CreatorContextImpl(ConfigurationItem ci, ChangeSet changeSet) {
        this.ci = ci;
        this.changeSet = changeSet;
    }

    @Override
    public ConfigurationItem getCi() {
        return ci;
    }

    @Override
    public void create(ConfigurationItem ci) {
        // The parameter shadows the field, so this records the argument, not the stored item.
        changeSet.create(ci);
    }
}
