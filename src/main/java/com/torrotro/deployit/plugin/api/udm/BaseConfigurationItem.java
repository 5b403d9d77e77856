/*
 * Holds a configuration item's id, type and named properties in memory. setProperty converts each
 * value to plain Java values before storing it, so nested items become their ids and script
 * collections become fresh Java collections; getProperty returns what was stored. The name is not
 * stored but derived from the id on each call.
 */
package com.torrotro.deployit.plugin.api.udm;

import com.torrotro.deployit.plugin.api.reflect.Type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseConfigurationItem implements ConfigurationItem {
    private String id;
    private Type type;
    /**
     * Keeps insertion order, so toString lists properties in the order they were first set;
     * setting a name again replaces its value in place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String getName() {
        // Takes the text after the last '/', so "Applications/Team/Shop" gives "Shop"; an id
        // without '/' comes back whole, since lastIndexOf gives -1 and substring starts at 0.
        return id == null ? null : id.substring(id.lastIndexOf('/') + 1);
    }

    @Override
    public Object getProperty(String name) {
        return values.get(name);
    }

    /**
     * Stores plain Java values only: collections handed in by a script are copied into Java
     * collections, and configuration items are held by their ids.
     */
    @Override
    public void setProperty(String name, Object value) {
        values.put(name, plain(value));
    }

    /**
     * Recurses through nested sets, collections and maps, so an item inside a map inside a list
     * still becomes its id; any other value, null included, is returned unchanged.
     */
    private static Object plain(Object value) {
        if (value instanceof ConfigurationItem) {
            return ((ConfigurationItem) value).getId();
        }
        // The Set check must precede the Collection check, or sets would turn into lists; two
        // items that convert to one id collapse to one entry.
        if (value instanceof Set) {
            Set<Object> set = new LinkedHashSet<>();
            ((Set<?>) value).forEach(item -> set.add(plain(item)));
            return set;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) value).forEach(item -> list.add(plain(item)));
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, item) -> map.put(plain(key), plain(item)));
            return map;
        }
        return value;
    }

    @Override
    public String toString() {
        return type + " " + id + " " + values;
    }
}
