package com.valdador.pwfl.workflow.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the host platform: the context variables an application sets during one run, by declared id. */
public class ContextVariables {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String id, Object value) {
        values.put(id, value);
    }

    public Object get(String id) {
        return values.get(id);
    }

    /** What was set, in the order it was set. */
    public Map<String, Object> values() {
        return Collections.unmodifiableMap(values);
    }
}
