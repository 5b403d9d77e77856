/*
 * Contract of a configuration item: settable id, fixed type, name taken from the id, and named
 * properties.
 */
package com.torrotro.deployit.plugin.api.udm;

import com.torrotro.deployit.plugin.api.reflect.Type;

public interface ConfigurationItem {
    String getId();

    void setId(String id);

    Type getType();

    /**
     * The last segment of the id.
     */
    String getName();

    Object getProperty(String name);

    void setProperty(String name, Object value);
}
