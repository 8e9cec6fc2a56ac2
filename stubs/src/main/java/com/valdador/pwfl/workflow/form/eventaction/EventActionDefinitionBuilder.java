package com.valdador.pwfl.workflow.form.eventaction;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.web.ui.Icon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the host platform: records the definition of a form event action, with the events it raises. */
public class EventActionDefinitionBuilder extends ComponentDefinitionBuilder<EventActionDefinitionBuilder> {
    private final List<EventDefinitionBuilder> events = new ArrayList<>();

    @Override
    public EventActionDefinitionBuilder icon(Icon icon) {
        return super.icon(icon);
    }

    @Override
    public EventActionDefinitionBuilder category(Category category) {
        return super.category(category);
    }

    public EventDefinitionBuilder event(String id) {
        EventDefinitionBuilder event = new EventDefinitionBuilder(this, id);
        events.add(event);
        return event;
    }

    public List<EventDefinitionBuilder> getEvents() {
        return Collections.unmodifiableList(events);
    }
}
