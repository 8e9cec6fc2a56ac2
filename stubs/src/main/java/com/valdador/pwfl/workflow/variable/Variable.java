package com.valdador.pwfl.workflow.variable;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

/**
 * Stand-in for the host platform: a process variable as an application gets it. The value is kept
 * as written (STRING String, INTEGER Long, FLOAT Double, BOOLEAN Boolean, DATE a date, arrays Java
 * arrays); the host saves it back after the application ran.
 */
public class Variable {
    private final String id;
    private final Type<?> type;
    private Object value;

    public Variable(String id, Type<?> type, Object value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return id;
    }

    public Type<?> getType() {
        return type;
    }

    public boolean isArray() {
        return Types.isArray(type);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return id;
    }
}
