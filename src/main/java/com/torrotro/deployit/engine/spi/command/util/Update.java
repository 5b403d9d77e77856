/*
 * Pairs the previous and new state of a configuration item in two final fields, both stored
 * without checks.
 */
package com.torrotro.deployit.engine.spi.command.util;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

public class Update {
    private final ConfigurationItem previousCi;
    private final ConfigurationItem newCi;

    public Update(ConfigurationItem previousCi, ConfigurationItem newCi) {
        this.previousCi = previousCi;
        this.newCi = newCi;
    }

    public ConfigurationItem getPreviousCi() {
        return previousCi;
    }

    public ConfigurationItem getNewCi() {
        return newCi;
    }
}
