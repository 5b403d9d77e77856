/*
 * Holds one configuration item in a final field that the constructor sets once and getCi returns.
 */
package com.torrotro.deployit.engine.spi.command;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

public class CreateCiCommand {
    private final ConfigurationItem ci;

    public CreateCiCommand(ConfigurationItem ci) {
        this.ci = ci;
    }

    public ConfigurationItem getCi() {
        return ci;
    }
}
