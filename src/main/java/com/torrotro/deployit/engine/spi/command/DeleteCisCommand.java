/*
 * Holds a list of item ids, stored as given without copying.
 */
package com.torrotro.deployit.engine.spi.command;

import java.util.List;

public class DeleteCisCommand {
    private final List<String> cis;

    public DeleteCisCommand(List<String> cis) {
        this.cis = cis;
    }

    public List<String> getCis() {
        return cis;
    }
}
