package com.torrotro.deployit.cli.api;

import com.torrotro.deployit.plugin.api.reflect.Type;

public final class ObjectFactory {

    private ObjectFactory() {
    }

    /**
     * The type of that name; null for null.
     */
    public static Type toType(String typeName) {
        return typeName == null ? null : Type.valueOf(typeName);
    }
}
