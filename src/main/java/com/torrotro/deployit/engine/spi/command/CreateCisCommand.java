/*
 * Holds a list of configuration items; the reference is final, but the list itself is stored as
 * given.
 */
package com.torrotro.deployit.engine.spi.command;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.util.List;

public class CreateCisCommand {
    private final List<ConfigurationItem> cis;

    public CreateCisCommand(List<ConfigurationItem> cis) {
        this.cis = cis;
    }

    public List<ConfigurationItem> getCis() {
        return cis;
    }
}
