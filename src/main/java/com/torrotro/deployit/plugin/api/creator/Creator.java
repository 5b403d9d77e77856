package com.torrotro.deployit.plugin.api.creator;

/**
 * Builds the repository entries for a new configuration item of the type it is set on.
 */
public interface Creator {
    void invoke(CreatorContext context);
}
