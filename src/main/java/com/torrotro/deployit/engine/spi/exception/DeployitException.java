/*
 * An unchecked exception carrying only a message, so code that throws it need not declare it.
 */
package com.torrotro.deployit.engine.spi.exception;

public class DeployitException extends RuntimeException {
    public DeployitException(String message) {
        super(message);
    }
}
