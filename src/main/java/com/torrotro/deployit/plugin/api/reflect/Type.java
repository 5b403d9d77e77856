package com.torrotro.deployit.plugin.api.reflect;

/**
 * A configuration item type, named by prefix and name, for example "udm.Application".
 */
public final class Type {
    private final String name;

    private Type(String name) {
        this.name = name;
    }

    public static Type valueOf(String typeName) {
        return new Type(typeName);
    }

    public static Type valueOf(String prefix, String simpleName) {
        return new Type(prefix + "." + simpleName);
    }

    /**
     * The type registered for this class.
     */
    public static Type valueOf(Class<?> ciClass) {
        return DescriptorRegistry.getTypeOf(ciClass);
    }

    public Descriptor getDescriptor() {
        return DescriptorRegistry.getDescriptor(this);
    }

    /**
     * Shipped types have no super types, so a type is an instance of itself only.
     */
    public boolean instanceOf(Type other) {
        return equals(other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Type && name.equals(((Type) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
