/*
 * Workflow application that starts classification for a batch of files under a named
 * configuration. `definition` registers the file id array and the configuration id string as
 * parameters. `execute` passes both, with a fixed `false` flag, to
 * `ClassificationService.createRequests`. Results are read back later through stored
 * classification data, not returned here.
 */
package com.valdador.plusocr.suncodeocr.autotask;

import com.valdador.plusocr.Categories;
import com.valdador.plusocr.suncodeocr.service.ClassificationService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.io.IOException;
import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@Application
public class DocumentClassification {
    /**
     * Used as the application id and as the prefix of all message keys in `definition`.
     */
    private static final String COMPONENT_ID = "plusocr.suncodeocr.autotask.DocumentClassification";

    @Autowired private ClassificationService classificationService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // @formatter:off
        builder
                .id(COMPONENT_ID)
                .name(COMPONENT_ID + ".name")
                .description(COMPONENT_ID + ".desc")
                .category(Categories.SCANNING)
                .icon(DivanteIcon.DOCUMENT)
                .parameter()
                    .id("fileId")
                    .name(COMPONENT_ID + ".param.fileId.name")
                    .description(COMPONENT_ID + ".param.fileId.desc")
                    .type(Types.INTEGER_ARRAY)
                    .arrayMinLength(1)
                    .create()
                .parameter()
                    .id("configurationId")
                    .name(COMPONENT_ID + ".param.configurationId.name")
                    .description(COMPONENT_ID + ".param.configurationId.desc")
                    .type(Types.STRING)
                    .create();
        // @formatter:on
    }

    public void execute(
            @Param Long[] fileId,
            @Param String configurationId
    ) throws AcceptanceException {
        // With no ids there is nothing to request, so the service is not called.
        if (fileId.length == 0) {
            return;
        }

        try {
            // The varargs-free `Arrays.asList` view wraps the `Long[]` directly as a `List<Long>`
            // for the service.
            classificationService.createRequests(configurationId, Arrays.asList(fileId), false);
        } catch (IOException e) {
            // I/O failures become `AcceptanceException` so the workflow engine reports the
            // original message, with the cause kept.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

}
