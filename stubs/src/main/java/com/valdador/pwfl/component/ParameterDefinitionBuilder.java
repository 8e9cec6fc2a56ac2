package com.valdador.pwfl.component;

import com.valdador.pwfl.core.type.Type;

/**
 * Stand-in for the host platform: records one parameter of a component definition;
 * {@link #create()} adds it to the owning builder and returns that builder.
 */
public class ParameterDefinitionBuilder<B extends ComponentDefinitionBuilder<B>> {
    private final B owner;
    private String id;
    private Type<?> type;
    private Object defaultValue;
    private boolean optional;
    private int arrayMinLength;

    ParameterDefinitionBuilder(B owner) {
        this.owner = owner;
    }

    public ParameterDefinitionBuilder<B> id(String id) {
        this.id = id;
        return this;
    }

    public ParameterDefinitionBuilder<B> name(String name) {
        return this;
    }

    public ParameterDefinitionBuilder<B> description(String description) {
        return this;
    }

    public ParameterDefinitionBuilder<B> type(Type<?> type) {
        this.type = type;
        return this;
    }

    public ParameterDefinitionBuilder<B> defaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ParameterDefinitionBuilder<B> optional() {
        this.optional = true;
        return this;
    }

    public ParameterDefinitionBuilder<B> arrayMinLength(int arrayMinLength) {
        this.arrayMinLength = arrayMinLength;
        return this;
    }

    public B create() {
        owner.add(this);
        return owner;
    }

    public String getId() {
        return id;
    }

    public Type<?> getType() {
        return type;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isOptional() {
        return optional;
    }

    public int getArrayMinLength() {
        return arrayMinLength;
    }
}
