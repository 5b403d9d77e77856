package com.torrotro.deployit.plugin.stitch.service.engine.format.input.adapter;

import com.torrotro.xlplatform.documentation.PublicApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import tools.jackson.databind.JsonNode;

/**
 * Converts raw format (JSON, XML, YAML) inputs to JSON/YAML representation.<br>
 * {@link #convert(java.io.InputStream)} method should return Unified Deployment Package representation<br>
 * {@link #getFileFormats()} method returns a list with file formats this converter can convert to JSON. Normally file format is a file extension (Ex. ["xml"])<br>
 */
@PublicApi
public interface InputAdapter {

    /**
     * Each entry is a file format key, normally a file extension such as "xml", used to pick this
     * adapter for an input.
     */
    Set<String> getFileFormats();

    /**
     * Reads the whole raw input and returns it as a Unified Deployment Package JSON tree; read
     * failures surface as IOException.
     */
    JsonNode convert(InputStream inputStream) throws IOException;
}
