/*
 * Has one abstract method, so a lambda can implement it; Document.map takes it as an argument.
 */
package com.torrotro.deployit.plugin.stitch.service.engine.processor.handler.groovy;

public interface MapFunction {
    Object map(Object currentValue);
}
