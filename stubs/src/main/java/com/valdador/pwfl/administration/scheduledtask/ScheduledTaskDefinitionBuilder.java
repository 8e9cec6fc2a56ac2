package com.valdador.pwfl.administration.scheduledtask;

import com.valdador.pwfl.component.ComponentDefinitionBuilder;

/** Stand-in for the host platform: records the definition of a scheduled task. */
public class ScheduledTaskDefinitionBuilder extends ComponentDefinitionBuilder<ScheduledTaskDefinitionBuilder> {
    private boolean cancelable;

    public ScheduledTaskDefinitionBuilder cancelable() {
        this.cancelable = true;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
