package com.torrotro.xltype.serialization.xstream;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an XStream converter: readable is the class it reads and writes, tagName its XML element.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface XStreamProvider {
    Class<?> readable();

    String tagName();
}
