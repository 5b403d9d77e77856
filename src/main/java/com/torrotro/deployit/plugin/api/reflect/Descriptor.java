/*
 * Links a type to the class that implements it, and optionally to a Creator, and builds new items
 * of that class with the type and id already set.
 */
package com.torrotro.deployit.plugin.api.reflect;

import com.torrotro.deployit.plugin.api.creator.Creator;
import com.torrotro.deployit.plugin.api.udm.BaseConfigurationItem;

public class Descriptor {
    private final Type type;
    private final Class<? extends BaseConfigurationItem> ciClass;
    private Creator creator;

    /**
     * Package-private, so only classes in this package, such as DescriptorRegistry, can create
     * descriptors.
     */
    Descriptor(Type type, Class<? extends BaseConfigurationItem> ciClass) {
        this.type = type;
        this.ciClass = ciClass;
    }

    public Type getType() {
        return type;
    }

    Class<? extends BaseConfigurationItem> getCiClass() {
        return ciClass;
    }

    /**
     * Null unless a plugin set one.
     */
    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public BaseConfigurationItem newInstance(String id) {
        try {
            // Needs an accessible no-argument constructor; a missing or inaccessible one, or an
            // exception thrown inside it, arrives as a ReflectiveOperationException and is wrapped
            // below.
            BaseConfigurationItem ci = ciClass.getDeclaredConstructor().newInstance();
            ci.setType(type);
            ci.setId(id);
            return ci;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot instantiate " + type, e);
        }
    }
}
