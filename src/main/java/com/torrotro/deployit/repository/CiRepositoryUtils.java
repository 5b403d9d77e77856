/*
 * Enforces repository-wide unique application names by listing matches through the service in
 * RepositoryServiceHolder, filtered by type and name. Only items whose type equals the type
 * registered for Application are checked; all others pass untouched. A clash raises a
 * DeployitException that names the item already holding the name.
 */
package com.torrotro.deployit.repository;

import com.torrotro.deployit.engine.spi.exception.DeployitException;
import com.torrotro.deployit.plugin.api.reflect.Type;
import com.torrotro.deployit.plugin.api.udm.Application;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

import java.util.List;

/**
 * Repository rules on application names: an application name is unique in the whole repository.
 */
public final class CiRepositoryUtils {

    private CiRepositoryUtils() {
    }

    public static void checkApplicationOnUniqueness(ConfigurationItem... cis) {
        for (ConfigurationItem ci : cis) {
            if (isApplication(ci.getType())) {
                for (ConfigurationItemData existing : findByName(ci.getType(), ci.getName())) {
                    // A match with the item's own id is the item itself, as on an update, and
                    // passes; any other id with the same name fails.
                    if (!existing.getId().equals(ci.getId())) {
                        throw duplicate(ci.getName(), existing.getId());
                    }
                }
            }
        }
    }

    public static void checkApplicationOnUniquenessByName(String name, Type type) {
        if (isApplication(type)) {
            // Used for a name not yet stored, so any match at all is a clash; the first match is
            // reported.
            List<ConfigurationItemData> existing = findByName(type, name);
            if (!existing.isEmpty()) {
                throw duplicate(name, existing.get(0).getId());
            }
        }
    }

    /**
     * Returns name + suffix, else name + suffix + a counter, the first that no item of the type has.
     */
    public static String findUniqueName(Type type, String name, String suffix) {
        String candidate = name + suffix;
        // With name "Shop" and suffix "Copy" it tries "ShopCopy", then "ShopCopy1", "ShopCopy2"
        // and so on until a listing comes back empty.
        for (int counter = 1; !findByName(type, candidate).isEmpty(); counter++) {
            candidate = name + suffix + counter;
        }
        return candidate;
    }

    private static boolean isApplication(Type type) {
        return Type.valueOf(Application.class).equals(type);
    }

    private static List<ConfigurationItemData> findByName(Type type, String name) {
        return RepositoryServiceHolder.getRepositoryService().list(new SearchParameters().setType(type).setName(name));
    }

    private static DeployitException duplicate(String name, String existingId) {
        return new DeployitException("An application with name [" + name + "] already exists at [" + existingId + "]");
    }
}
