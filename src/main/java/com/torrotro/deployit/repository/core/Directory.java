/*
 * Configuration item with no members of its own; tests use it to group children under one id.
 */
package com.torrotro.deployit.repository.core;

import com.torrotro.deployit.plugin.api.udm.BaseConfigurationItem;

public class Directory extends BaseConfigurationItem {
}
