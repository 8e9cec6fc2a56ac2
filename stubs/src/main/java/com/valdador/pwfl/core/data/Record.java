package com.valdador.pwfl.core.data;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the host platform: one row of a {@link TableStore}, column id to value. */
public class Record {
    private final Map<String, Object> values;

    public Record(Map<String, Object> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
