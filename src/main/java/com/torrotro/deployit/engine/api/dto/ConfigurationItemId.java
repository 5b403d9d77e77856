/*
 * Pairs an item id with its type; RepositoryService.query returns these instead of full items, and
 * toString prints both fields.
 */
package com.torrotro.deployit.engine.api.dto;

import com.torrotro.deployit.plugin.api.reflect.Type;

public class ConfigurationItemId {
    private final String id;
    private final Type type;

    public ConfigurationItemId(String id, Type type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ConfigurationItemId{" + "id=" + id + ", " + "type=" + type + "}";
    }
}
