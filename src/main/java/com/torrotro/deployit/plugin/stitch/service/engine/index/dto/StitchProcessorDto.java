/*
 * Exposes a processor definition as its list of parameters, each a StitchProcessorParameterDto,
 * plus a text description of the processor.
 */
package com.torrotro.deployit.plugin.stitch.service.engine.index.dto;

import com.torrotro.xlplatform.documentation.PublicApi;

import java.util.List;

@PublicApi
public interface StitchProcessorDto {

    List<? extends StitchProcessorParameterDto> getProcessorParameters();

    String describeAsString();

}
