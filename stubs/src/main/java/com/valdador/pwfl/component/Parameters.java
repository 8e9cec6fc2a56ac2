package com.valdador.pwfl.component;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the host platform: the values of all defined parameters of a component run, by id (unset: null). */
public class Parameters {
    private final Map<String, Object> values;

    public Parameters(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    public <T> T get(String id, Class<T> type) {
        return type.cast(values.get(id));
    }
}
