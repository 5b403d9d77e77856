/*
 * Holds one item id, fixed at construction, in a final field.
 */
package com.torrotro.deployit.engine.spi.command;

public class DeleteCiCommand {
    private final String ciId;

    public DeleteCiCommand(String ciId) {
        this.ciId = ciId;
    }

    public String getCiId() {
        return ciId;
    }
}
