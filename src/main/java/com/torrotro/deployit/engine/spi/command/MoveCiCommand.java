/*
 * Holds a source id and a target id, both final; unlike CopyCiCommand it carries no type.
 */
package com.torrotro.deployit.engine.spi.command;

public class MoveCiCommand {
    private final String id;
    private final String targetId;

    public MoveCiCommand(String id, String targetId) {
        this.id = id;
        this.targetId = targetId;
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }
}
