package com.valdador.pwfl.component.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the host platform: binds an execute argument to a Map zipped from two array parameters (key, value). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PairedParam {
    String key();

    String value();
}
