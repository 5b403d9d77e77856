/*
 * Holds a source id, a target id and a type, all final and stored without checks; the getters
 * return them unchanged.
 */
package com.torrotro.deployit.engine.spi.command;

import com.torrotro.deployit.plugin.api.reflect.Type;

public class CopyCiCommand {
    private final String id;
    private final String targetId;
    private final Type type;

    public CopyCiCommand(String id, String targetId, Type type) {
        this.id = id;
        this.targetId = targetId;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public Type getType() {
        return type;
    }
}
