/*
 * Builder-style filters: each setter stores one value and returns this, so calls chain as in new
 * SearchParameters().setType(t).setName(n). Getters return what was set, or null for a filter
 * never set.
 */
package com.torrotro.deployit.repository;

import com.torrotro.deployit.plugin.api.reflect.Type;

import org.joda.time.DateTime;

/**
 * Filters of a repository listing; an unset filter matches all. A name may use '%' as wildcard.
 */
public class SearchParameters {
    private Type type;
    private String parent;
    private String ancestor;
    private String name;
    /**
     * Joda-Time bounds; either may be left null independently of the other.
     */
    private DateTime createdBefore;
    private DateTime createdAfter;

    /**
     * Setting a filter again replaces the earlier value; passing null returns it to unset.
     */
    public SearchParameters setType(Type type) {
        this.type = type;
        return this;
    }

    public SearchParameters setParent(String parent) {
        this.parent = parent;
        return this;
    }

    public SearchParameters setAncestor(String ancestor) {
        this.ancestor = ancestor;
        return this;
    }

    public SearchParameters setName(String name) {
        this.name = name;
        return this;
    }

    public SearchParameters setCreatedBefore(DateTime createdBefore) {
        this.createdBefore = createdBefore;
        return this;
    }

    public SearchParameters setCreatedAfter(DateTime createdAfter) {
        this.createdAfter = createdAfter;
        return this;
    }

    public Type getType() {
        return type;
    }

    public String getParent() {
        return parent;
    }

    public String getAncestor() {
        return ancestor;
    }

    public String getName() {
        return name;
    }

    public DateTime getCreatedBefore() {
        return createdBefore;
    }

    public DateTime getCreatedAfter() {
        return createdAfter;
    }
}
