package com.valdador.pwfl.component;

import com.valdador.pwfl.web.ui.Icon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform: what the scheduled-task, application and event-action
 * definition builders share. It records id, name, description and the parameters in definition
 * order.
 */
public abstract class ComponentDefinitionBuilder<B extends ComponentDefinitionBuilder<B>> {
    private String id;
    private String name;
    private String description;
    private final List<ParameterDefinitionBuilder<B>> parameters = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B id(String id) {
        this.id = id;
        return self();
    }

    public B name(String name) {
        this.name = name;
        return self();
    }

    public B description(String description) {
        this.description = description;
        return self();
    }

    protected B icon(Icon icon) {
        return self();
    }

    protected B category(Category category) {
        return self();
    }

    public ParameterDefinitionBuilder<B> parameter() {
        return new ParameterDefinitionBuilder<>(self());
    }

    void add(ParameterDefinitionBuilder<B> parameter) {
        parameters.add(parameter);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<ParameterDefinitionBuilder<B>> getParameters() {
        return Collections.unmodifiableList(parameters);
    }
}
