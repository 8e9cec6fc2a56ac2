package com.valdador.pwfl.component;

/** Stand-in for the host platform: the category a component is listed under. */
public interface Category {
    String getName();
}
