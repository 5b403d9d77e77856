/*
 * Runtime-retained method annotation with a required description and optional parameter help,
 * returns text and deprecation note, the last two defaulting to empty strings.
 */
package com.torrotro.deployit.cli.help;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodHelp {
    String description();

    ParameterHelp[] parameters() default {};

    String returns() default "";

    String deprecated() default "";
}
