package com.torrotro.deployit.plugin.stitch.service.engine.format.output.consumer;

import com.torrotro.xlplatform.documentation.PublicApi;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

import tools.jackson.databind.JsonNode;

/**
 * Produces output in other formats than original Unified Deployment Package JSON/YAML
 * {@link #write(tools.jackson.databind.JsonNode, java.io.OutputStream)} method should get Unified Deployment Package JSON/YAML and write the output to the given stream in format returned by {@link #getFileFormats()}<br>
 * {@link #getFileFormats()} method returns a list with file formats this consumer can produce. Normally file format is a file extension (Ex. ["xml"])<br>
 */
@PublicApi
public interface OutputConsumer {
    /**
     * Formats this consumer can produce, normally file extensions such as "xml".
     */
    Set<String> getFileFormats();

    /**
     * Takes the Unified Deployment Package root node and writes it to the given stream in one of
     * the formats from getFileFormats.
     */
    void write(JsonNode unifiedDeploymentPackageRootNode, OutputStream resultStream) throws IOException;
}
