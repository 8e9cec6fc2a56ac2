package com.valdador.pwfl.core.type;

import java.util.function.Function;

/**
 * Stand-in for the host platform: a value type of the workflow (the constants are in {@link Types}).
 * It knows its name, the Java class of its values, its default value, and turns text or any other
 * value into its Java value.
 */
public class Type<T> {
    private final String name;
    private final Class<?> javaType;
    private final T defaultValue;
    private final Function<Object, T> converter;

    Type(String name, Class<?> javaType, T defaultValue, Function<Object, T> converter) {
        this.name = name;
        this.javaType = javaType;
        this.defaultValue = defaultValue;
        this.converter = converter;
    }

    public String name() {
        return name;
    }

    public Class<?> javaType() {
        return javaType;
    }

    public T defaultValue() {
        return defaultValue;
    }

    /** Text or any value to this type's Java value; null stays null, blank text is null for non-text types. */
    public T convert(Object value) {
        return value == null ? null : converter.apply(value);
    }

    /** A value as read from a document (text, number, or an array for array types), as {@link #convert}. */
    public T read(Object value) {
        return convert(value);
    }

    @Override
    public String toString() {
        return name;
    }
}
