package com.valdador.pwfl.workflow.component;

import com.valdador.pwfl.core.type.Type;

/**
 * Stand-in for the host platform: a context variable a function refers to. Its id is
 * "context:" + the id the application declared, its name the declared name.
 */
public class ContextVariable<T> {
    private final String id;
    private final String name;
    private final Type<T> type;

    public ContextVariable(String id, String name, Type<T> type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type<T> getType() {
        return type;
    }
}
