/*
 * Signals a processor definition that fails validation; it carries only a message and no cause.
 */
package com.torrotro.deployit.plugin.stitch.service.engine.processor;

import com.torrotro.deployit.engine.spi.exception.DeployitException;

public class InvalidProcessorException extends DeployitException {
    public InvalidProcessorException(String message) {
        super(message);
    }
}
