package standin.host;

import java.lang.reflect.Array;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.variable.Variable;

/**
 * Part of the stand-in for the host platform: process variables, kept in the table
 * process_variables. A value is turned into its declared type's Java value (Type.convert) when
 * it is saved, and stored as JSON; dates as local date-time text.
 */
@Component
public class ProcessVariables {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Database database;

    public ProcessVariables(Database database) {
        this.database = database;
    }

    /** Declares the variables of a new process, without values. */
    void declare(String processId, Map<String, String> declarations) {
        database.inSession(session -> {
            declarations.forEach((id, typeName) -> session.save(new VariableRow(processId, id, typeName)));
            return null;
        });
    }

    /** Copies of the process's variables, by id in id order. */
    public Map<String, Variable> variables(String processId) {
        Map<String, Variable> variables = new LinkedHashMap<>();
        for (VariableRow row : rows(processId)) {
            Type<?> type = Types.valueOf(row.getTypeName());
            variables.put(row.getVariableId(), new Variable(row.getVariableId(), type, decode(type, row.getValueJson())));
        }
        return variables;
    }

    /** The values of the process's variables, by id in id order. */
    public Map<String, Object> values(String processId) {
        Map<String, Object> values = new LinkedHashMap<>();
        variables(processId).forEach((id, variable) -> values.put(id, variable.getValue()));
        return values;
    }

    /** Writes the values of the given variables; each must be declared for the process. */
    public void save(String processId, Collection<Variable> variables) {
        database.inSession(session -> {
            Map<String, VariableRow> rows = new LinkedHashMap<>();
            for (VariableRow row : rows(processId)) {
                rows.put(row.getVariableId(), row);
            }
            for (Variable variable : variables) {
                VariableRow row = rows.get(variable.getId());
                if (row == null) {
                    throw new IllegalArgumentException("process " + processId + " has no variable '" + variable.getId() + "'");
                }
                try {
                    row.setValueJson(encode(Types.valueOf(row.getTypeName()), variable.getValue()));
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("variable '" + variable.getId() + "' is " + row.getTypeName()
                            + ", cannot take " + describe(variable.getValue()) + ": " + e.getMessage(), e);
                }
            }
            return null;
        });
    }

    /** Sets one variable from any value its type converts (text included). */
    public void set(String processId, String variableId, Object value) {
        Map<String, Variable> variables = variables(processId);
        Variable variable = variables.get(variableId);
        if (variable == null) {
            throw new IllegalArgumentException("process " + processId + " has no variable '" + variableId + "'");
        }
        variable.setValue(value);
        save(processId, List.of(variable));
    }

    private List<VariableRow> rows(String processId) {
        return database.inSession(session -> session.createQuery(
                        "from VariableRow where processId = :p order by variableId", VariableRow.class)
                .setParameter("p", processId)
                .list());
    }

    static String encode(Type<?> type, Object value) {
        Object converted = type.convert(value);
        if (converted == null) {
            return null;
        }
        try {
            return JSON.writeValueAsString(plain(converted));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object decode(Type<?> type, String json) {
        if (json == null) {
            return null;
        }
        try {
            return type.convert(JSON.readValue(json, Object.class));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("stored value is not JSON: " + json, e);
        }
    }

    private static Object plain(Object value) {
        if (value != null && value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(plain(Array.get(value, i)));
            }
            return items;
        }
        if (value instanceof Date) {
            return LocalDateTime.ofInstant(((Date) value).toInstant(), ZoneId.systemDefault()).toString();
        }
        return value;
    }

    /** A value for printing: arrays as [a, b], dates as local date-time. */
    public static String print(Object value) {
        Object plain = plain(value);
        return plain == null ? "null" : plain.toString();
    }

    private static String describe(Object value) {
        return value == null ? "null" : value.getClass().getSimpleName() + " " + print(value);
    }
}
