package com.torrotro.xlplatform.documentation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type that plugins may use and implement.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PublicApi {
}
