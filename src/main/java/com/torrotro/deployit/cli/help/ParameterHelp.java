/*
 * With an empty @Target it can only appear as a value inside another annotation, such as
 * MethodHelp.parameters.
 */
package com.torrotro.deployit.cli.help;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ParameterHelp {
    String name();

    String description();
}
