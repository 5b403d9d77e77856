/*
 * Wraps an existing configuration item, forwarding its id, type, name and property calls to it,
 * and adds a list of validation messages. The setters write through, so calling setId or
 * setProperty on the wrapper changes the wrapped item itself.
 */
package com.torrotro.deployit.engine.api.dto;

import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.util.List;

/**
 * A configuration item as stored, with the validation messages the server found on it.
 */
public class ValidatedConfigurationItem implements ConfigurationItem {
    /**
     * Must not be null: each delegating method dereferences it, so a null item fails with
     * NullPointerException on first use.
     */
    private final ConfigurationItem wrapped;
    private final List<String> validations;

    public ValidatedConfigurationItem(ConfigurationItem wrapped, List<String> validations) {
        this.wrapped = wrapped;
        this.validations = validations;
    }

    public List<String> getValidations() {
        return validations;
    }

    @Override
    public String getId() {
        return wrapped.getId();
    }

    @Override
    public void setId(String id) {
        wrapped.setId(id);
    }

    @Override
    public Type getType() {
        return wrapped.getType();
    }

    @Override
    public String getName() {
        return wrapped.getName();
    }

    @Override
    public Object getProperty(String name) {
        return wrapped.getProperty(name);
    }

    @Override
    public void setProperty(String name, Object value) {
        wrapped.setProperty(name, value);
    }

    @Override
    public String toString() {
        // The output is the wrapped item's text, a space, then the list's own text.
        return wrapped + " " + validations;
    }
}
