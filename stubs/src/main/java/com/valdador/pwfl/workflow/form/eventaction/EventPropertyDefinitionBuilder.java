package com.valdador.pwfl.workflow.form.eventaction;

import com.valdador.pwfl.core.type.Type;

/** Stand-in for the host platform: records one property of an event; {@link #type} ends it and returns the event. */
public class EventPropertyDefinitionBuilder {
    private final EventDefinitionBuilder event;
    private final String id;
    private Type<?> type;

    EventPropertyDefinitionBuilder(EventDefinitionBuilder event, String id) {
        this.event = event;
        this.id = id;
    }

    public EventPropertyDefinitionBuilder name(String name) {
        return this;
    }

    public EventPropertyDefinitionBuilder description(String description) {
        return this;
    }

    public EventDefinitionBuilder type(Type<?> type) {
        this.type = type;
        return event;
    }

    public String getId() {
        return id;
    }

    public Type<?> getType() {
        return type;
    }
}
