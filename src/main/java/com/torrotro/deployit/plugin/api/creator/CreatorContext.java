/*
 * Gives a Creator the item being created plus a create callback that takes another configuration
 * item.
 */
package com.torrotro.deployit.plugin.api.creator;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

public interface CreatorContext {
    /**
     * The item being created.
     */
    ConfigurationItem getCi();

    void create(ConfigurationItem ci);
}
