/*
 * Exposes one processor parameter as its name, a JSON value and a separate string content.
 */
package com.torrotro.deployit.plugin.stitch.service.engine.index.dto;

import com.torrotro.xlplatform.documentation.PublicApi;

import tools.jackson.databind.JsonNode;

@PublicApi
public interface StitchProcessorParameterDto {

    String getName();

    JsonNode getValue();

    String getContent();

}
