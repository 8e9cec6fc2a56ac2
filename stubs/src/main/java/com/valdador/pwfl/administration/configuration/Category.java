package com.valdador.pwfl.administration.configuration;

/** Stand-in for the host platform: the category a system parameter is listed under. */
public class Category {
    private final String key;

    public Category(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
