package com.torrotro.deployit.repository;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.util.List;

/**
 * The server's store of configuration items. Ids are paths; a parent is the id before its last '/'.
 */
public interface RepositoryService {
    void execute(ChangeSet changeSet);

    /**
     * Deletes the items with their descendants.
     */
    void delete(String... ids);

    /**
     * Moves the item with its descendants.
     */
    void move(String id, String newId);

    /**
     * Copies the item with its descendants.
     */
    void copy(String id, String newId);

    void rename(String id, String newName);

    List<ConfigurationItemData> list(SearchParameters parameters);

    ConfigurationItem read(String id);

    boolean exists(String id);
}
