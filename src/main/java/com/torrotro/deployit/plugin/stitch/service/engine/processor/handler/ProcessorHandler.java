/*
 * Defines one kind of processor. type() names the kind and fileParameterName() names one of its
 * parameters. validate checks a processor DTO before use and reports problems by throwing
 * InvalidProcessorException. handle receives the current JSON document, the processor model, the
 * deployment context and expression properties, and returns a JSON node as its result.
 */
package com.torrotro.deployit.plugin.stitch.service.engine.processor.handler;

import com.torrotro.deployit.plugin.stitch.model.StitchProcessor;
import com.torrotro.deployit.plugin.stitch.service.engine.context.DeploymentContext;
import com.torrotro.deployit.plugin.stitch.service.engine.index.dto.StitchProcessorDto;
import com.torrotro.deployit.plugin.stitch.service.engine.processor.InvalidProcessorException;
import com.torrotro.xlplatform.documentation.PublicApi;

import java.util.Map;

import tools.jackson.databind.JsonNode;

@PublicApi
public interface ProcessorHandler {

    String type();

    String fileParameterName();

    /**
     * Because this declares Exception, callers must catch or pass on any failure the
     * implementation throws.
     */
    JsonNode handle(JsonNode document, StitchProcessor processor, DeploymentContext deploymentContext, Map<String, Object> expressionProperties) throws Exception;

    void validate(StitchProcessorDto processorDto) throws InvalidProcessorException;

}
