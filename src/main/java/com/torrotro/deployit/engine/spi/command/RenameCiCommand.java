/*
 * Holds an item id, a new name and a type, all final; it carries a name where CopyCiCommand and
 * MoveCiCommand carry a target id.
 */
package com.torrotro.deployit.engine.spi.command;

import com.torrotro.deployit.plugin.api.reflect.Type;

public class RenameCiCommand {
    private final String id;
    private final String targetName;
    private final Type type;

    public RenameCiCommand(String id, String targetName, Type type) {
        this.id = id;
        this.targetName = targetName;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTargetName() {
        return targetName;
    }

    public Type getType() {
        return type;
    }
}
