/*
 * Wraps a single Update, the pair of previous and new item, in a final field.
 */
package com.torrotro.deployit.engine.spi.command;

import com.torrotro.deployit.engine.spi.command.util.Update;

public class UpdateCiCommand {
    private final Update update;

    public UpdateCiCommand(Update update) {
        this.update = update;
    }

    public Update getUpdate() {
        return update;
    }
}
