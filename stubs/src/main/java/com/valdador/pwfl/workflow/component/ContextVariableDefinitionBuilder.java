package com.valdador.pwfl.workflow.component;

import com.valdador.pwfl.core.type.Type;

import java.util.function.Consumer;

/** Stand-in for the host platform: records one context variable an application declares; {@link #create()} adds it to the owner. */
public class ContextVariableDefinitionBuilder<B> {
    private final B owner;
    private final Consumer<ContextVariableDefinitionBuilder<B>> sink;
    private String id;
    private String name;

    public ContextVariableDefinitionBuilder(B owner, Consumer<ContextVariableDefinitionBuilder<B>> sink) {
        this.owner = owner;
        this.sink = sink;
    }

    public ContextVariableDefinitionBuilder<B> id(String id) {
        this.id = id;
        return this;
    }

    public ContextVariableDefinitionBuilder<B> name(String name) {
        this.name = name;
        return this;
    }

    public ContextVariableDefinitionBuilder<B> description(String description) {
        return this;
    }

    public ContextVariableDefinitionBuilder<B> type(Type<?> type) {
        return this;
    }

    public B create() {
        sink.accept(this);
        return owner;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
