/*
 * Fills a static map from type to descriptor once, during class initialisation, from
 * types.properties resolved in this class's package. After that it only reads the map, answering
 * existence checks, descriptor lookups and reverse lookups from class to type.
 */
package com.torrotro.deployit.plugin.api.reflect;

import com.torrotro.deployit.plugin.api.udm.BaseConfigurationItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shipped types, read from types.properties: type name = class, or empty for a plain item.
 */
public final class DescriptorRegistry {
    private static final Map<Type, Descriptor> descriptors = new ConcurrentHashMap<>();

    static {
        Properties types = new Properties();
        try (InputStream in = DescriptorRegistry.class.getResourceAsStream("types.properties")) {
            types.load(in);
            for (String name : types.stringPropertyNames()) {
                String className = types.getProperty(name).trim();
                // An empty value maps to BaseConfigurationItem itself; a named class must extend
                // it, or asSubclass throws ClassCastException, which this catch does not cover.
                Class<? extends BaseConfigurationItem> ciClass = className.isEmpty() ? BaseConfigurationItem.class
                        : Class.forName(className).asSubclass(BaseConfigurationItem.class);
                descriptors.put(Type.valueOf(name), new Descriptor(Type.valueOf(name), ciClass));
            }
        } catch (IOException | ClassNotFoundException e) {
            // Because this is thrown from a static initializer, it surfaces as
            // ExceptionInInitializerError on first use, and later uses of the class get
            // NoClassDefFoundError.
            throw new IllegalStateException("Cannot load the shipped types", e);
        }
    }

    private DescriptorRegistry() {
    }

    public static boolean exists(Type type) {
        // The null check is needed because ConcurrentHashMap.containsKey throws
        // NullPointerException for a null key.
        return type != null && descriptors.containsKey(type);
    }

    public static Descriptor getDescriptor(Type type) {
        Descriptor descriptor = descriptors.get(type);
        if (descriptor == null) {
            throw new IllegalArgumentException("Unknown type [" + type + "]");
        }
        return descriptor;
    }

    static Type getTypeOf(Class<?> ciClass) {
        // Matches the exact class, not subclasses. When several types share a class, as every
        // empty-valued entry shares BaseConfigurationItem, the type returned depends on the map's
        // iteration order.
        return descriptors.values().stream().filter(d -> d.getCiClass() == ciClass).map(Descriptor::getType).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No type registered for " + ciClass));
    }
}
