/*
 * Bundles a configuration item with a file name and raw bytes, so that a single request body can
 * create or update an artifact.
 */
package com.torrotro.deployit.engine.api.dto;

import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;

public class ArtifactAndData {
    private final ConfigurationItem artifact;
    private final String filename;
    /**
     * The array is kept and returned by reference without a copy, so later changes made through
     * the caller's array are visible here.
     */
    private final byte[] data;

    public ArtifactAndData(ConfigurationItem artifact, String filename, byte[] data) {
        this.artifact = artifact;
        this.filename = filename;
        this.data = data;
    }

    public ConfigurationItem getArtifact() {
        return artifact;
    }

    public String getFilename() {
        return filename;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ArtifactAndData{" + "artifact=" + artifact + ", " + "filename=" + filename + ", " + "data=" + data + "}";
    }
}
