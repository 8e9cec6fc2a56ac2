package com.valdador.pwfl.workflow.application;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.web.ui.Icon;
import com.valdador.pwfl.workflow.component.ContextVariableDefinitionBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the host platform: records the definition of a workflow application, with its context variables. */
public class ApplicationDefinitionBuilder extends ComponentDefinitionBuilder<ApplicationDefinitionBuilder> {
    private final List<ContextVariableDefinitionBuilder<ApplicationDefinitionBuilder>> contextVariables = new ArrayList<>();

    @Override
    public ApplicationDefinitionBuilder icon(Icon icon) {
        return super.icon(icon);
    }

    @Override
    public ApplicationDefinitionBuilder category(Category category) {
        return super.category(category);
    }

    public ContextVariableDefinitionBuilder<ApplicationDefinitionBuilder> contextVariable() {
        return new ContextVariableDefinitionBuilder<>(this, contextVariables::add);
    }

    public List<ContextVariableDefinitionBuilder<ApplicationDefinitionBuilder>> getContextVariables() {
        return Collections.unmodifiableList(contextVariables);
    }
}
