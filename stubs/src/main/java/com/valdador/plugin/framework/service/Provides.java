package com.valdador.plugin.framework.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host platform: marks a plug-in bean as the implementation of a service it
 * exports to other plug-ins. The stand-in host has no other plug-ins, so it only carries the mark.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Provides {
    Class<?> value();
}
