/*
 * Declares a form event action through the platform's definition builder: one id, localized texts,
 * a document icon and a category, two input parameters and two outcome events. @ActionsScript
 * links the action to a script resource, and the method only fills in the definition.
 */
package com.valdador.plusocr.suncodeocr.event;

import com.valdador.plusocr.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;

@EventActions
@ActionsScript("scripts/events/documents-classification.js")
public class ClassifyDocuments {

    /**
     * Serves as the action id and as the prefix for every message key below, each built by
     * appending a suffix such as ".name" or ".param.fileId.desc".
     */
    private static final String EVENT_ACTION_ID = "plusocr.suncodeocr.events.ClassifyDocuments";

    @Define
    public void classifyDocuments(EventActionDefinitionBuilder builder) {
        // fileId is typed as an integer array, so several files can be given together, while
        // configurationId is a single string. The success event exposes a string property
        // tableStore, and the failure event has a description only.
        builder
             .id(EVENT_ACTION_ID)
             .name(EVENT_ACTION_ID.concat(".name"))
             .description(EVENT_ACTION_ID.concat(".desc"))
             .icon(DivanteIcon.DOCUMENT)
             .category(Categories.DOCUMENTS)
             .parameter()
                 .id("fileId")
                 .name(EVENT_ACTION_ID.concat(".param.fileId.name"))
                 .description(EVENT_ACTION_ID.concat(".param.fileId.desc"))
                 .type(Types.INTEGER_ARRAY)
                 .create()
             .parameter()
                 .id("configurationId")
                 .name(EVENT_ACTION_ID.concat(".param.configurationId.name"))
                 .description(EVENT_ACTION_ID.concat(".param.configurationId.desc"))
                 .type(Types.STRING)
                 .create()
             .event("success")
                 .description(EVENT_ACTION_ID.concat(".event.success.desc"))
                 .property("tableStore")
                 .name(EVENT_ACTION_ID.concat(".event.success.prop.tableStore.name"))
                 .description(EVENT_ACTION_ID.concat(".event.success.prop.tableStore.desc"))
                 .type(Types.STRING)
             .event("failure")
                 .description(EVENT_ACTION_ID.concat(".event.failure.desc"))
        ;
    }

}
