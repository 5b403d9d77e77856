/*
 * Marks a type with one string value; runtime retention lets code find the mark on classes by
 * reflection.
 */
package com.torrotro.deployit.plugin.stitch.service.engine.processor.handler.expression.annotation;

import com.torrotro.xlplatform.documentation.PublicApi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PublicApi
public @interface ExpressionUtility {
    /**
     * This has no default, so every use of the annotation must supply a value.
     */
    String value();
}
