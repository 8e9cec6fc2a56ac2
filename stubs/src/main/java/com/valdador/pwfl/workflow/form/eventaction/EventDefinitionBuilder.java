package com.valdador.pwfl.workflow.form.eventaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the host platform: records one event of an event action and the properties it carries. */
public class EventDefinitionBuilder {
    private final EventActionDefinitionBuilder owner;
    private final String id;
    private final List<EventPropertyDefinitionBuilder> properties = new ArrayList<>();

    EventDefinitionBuilder(EventActionDefinitionBuilder owner, String id) {
        this.owner = owner;
        this.id = id;
    }

    public EventDefinitionBuilder description(String description) {
        return this;
    }

    public EventPropertyDefinitionBuilder property(String id) {
        EventPropertyDefinitionBuilder property = new EventPropertyDefinitionBuilder(this, id);
        properties.add(property);
        return property;
    }

    /** The next event of the same event action. */
    public EventDefinitionBuilder event(String id) {
        return owner.event(id);
    }

    public String getId() {
        return id;
    }

    public List<EventPropertyDefinitionBuilder> getProperties() {
        return Collections.unmodifiableList(properties);
    }
}
