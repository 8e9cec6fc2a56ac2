package com.valdador.pwfl.workflow.component;

/**
 * Stand-in for the host platform: a context variable a function refers to. Its id is
 * "context:" + the id the application declared, its name the declared name.
 */
public class ContextVariable<T> {
    private final String id;
    private final String name;

    public ContextVariable(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
