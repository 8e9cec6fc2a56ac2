package com.valdador.pwfl.core.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.core.type.BasicTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform: a table handed to a form (column types and rows).
 * {@link #toJson()} gives {@code {"variableType":{"<column>":"<TYPE>",...},"data":[{"<column>":value,...},...]}}.
 */
public class TableStore {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, BasicTypes> variableType;
    private final List<Record> data;

    private TableStore(Map<String, BasicTypes> variableType, List<Record> data) {
        this.variableType = variableType;
        this.data = data;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String toJson() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("variableType", variableType);
        List<Map<String, Object>> rows = new ArrayList<>();
        data.forEach(record -> rows.add(record.getValues()));
        json.put("data", rows);
        try {
            return JSON.writeValueAsString(json);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private Map<String, BasicTypes> variableType = new LinkedHashMap<>();
        private List<Record> data = new ArrayList<>();

        public Builder variableType(Map<String, BasicTypes> variableType) {
            this.variableType = new LinkedHashMap<>(variableType);
            return this;
        }

        public Builder data(List<Record> data) {
            this.data = new ArrayList<>(data);
            return this;
        }

        public TableStore build() {
            return new TableStore(variableType, data);
        }
    }
}
