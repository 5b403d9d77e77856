/*
 * Marks application items, whose names CiRepositoryUtils keeps unique across the repository.
 */
package com.torrotro.deployit.plugin.api.udm;

public class Application extends BaseConfigurationItem {
}
