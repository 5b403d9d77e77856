/*
 * Works on a JSON tree through JSON path strings. Read methods return values or matched paths for
 * a path. Each mutating method returns a Document, so calls can be chained, and asMap, asJson and
 * asYaml give the content in other forms.
 */
package com.torrotro.deployit.plugin.stitch.service.engine.processor.handler.groovy;

import com.torrotro.xlplatform.documentation.PublicApi;

import java.util.List;
import java.util.Map;

import tools.jackson.databind.JsonNode;

@PublicApi
public interface Document {

    JsonNode getDocument();

    <T> T readValue(String jsonPath, Class<T> expectedType);

    /**
     * Passes Object.class, so the result's type is whatever the implementation maps the value to.
     */
    default Object readValue(String jsonPath) {
        return readValue(jsonPath, Object.class);
    }

    <T> List<T> readValues(String jsonPath, Class<T> expectedType);

    /**
     * Passes Object.class, as the single-value form above does.
     */
    default List<Object> readValues(String jsonPath) {
        return readValues(jsonPath, Object.class);
    }

    List<String> readPaths(String jsonPath);

    Document set(String jsonPath, Object value);

    Document map(String jsonPath, MapFunction f);

    Document delete(String jsonPath);

    Document add(String jsonPath, Object value);

    Document put(String jsonPath, String key, Object value);

    Document renameKey(String jsonPath, String oldKey, String newKey);

    Map<String, Object> asMap();

    String asJson();

    String asYaml();

    Document getMutatedDocument();

}
