/*
 * Reads stored classification results for a batch of file ids and writes each file's result type
 * and confidence into two workflow array variables. The arrays follow the order of the input ids.
 * `definition` registers the application and its three parameters. `execute` loads all matching
 * records from `ClassificationDataService` in one query, indexes them by file id, then fills both
 * arrays position by position before assigning them.
 */
package com.valdador.plusocr.suncodeocr.autotask;

import com.valdador.plusocr.Categories;
import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.plusocr.suncodeocr.db.service.ClassificationDataService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@Application
public class ClassificationProcessMapping {
    /**
     * Serves as the application id and as the prefix of every name and description message key
     * built in `definition`.
     */
    private static final String COMPONENT_ID = "plusocr.suncodeocr.autotask.ClassificationProcessMapping";

    @Autowired private ClassificationDataService dataService;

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
                    .id("typeVariable")
                    .name(COMPONENT_ID + ".param.typeVariable.name")
                    .description(COMPONENT_ID + ".param.typeVariable.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                    .id("confidenceVariable")
                    .name(COMPONENT_ID + ".param.confidenceVariable.name")
                    .description(COMPONENT_ID + ".param.confidenceVariable.desc")
                    .type(Types.VARIABLE)
                    .create();
        // @formatter:on
    }

    public void execute(
            @Param Long[] fileId,
            @Param Variable typeVariable,
            @Param Variable confidenceVariable
    ) throws AcceptanceException {
        // An empty id array returns before the variable check, so neither variable is changed.
        if (fileId.length == 0) {
            return;
        }

        // Both targets must be array variables because they receive one element per file id, and
        // the check runs before any query.
        if (!typeVariable.isArray() || !confidenceVariable.isArray()) {
            throw new AcceptanceException("Expecting array type variables!");
        }

        String[] typesArray = new String[fileId.length];
        Double[] confidence = new Double[fileId.length];

        // `Collectors.toMap` throws `IllegalStateException` if the service returns two records
        // with the same file id.
        Map<Long, ClassificationData> processed = dataService.findByFileIds(Arrays.asList(fileId)).stream()
                .collect(Collectors.toMap(ClassificationData::getFileId, data -> data));

        // Files without a stored record get an empty type and a confidence of 0.0. For example,
        // ids [5, 7] with only 7 stored give types ["", t7] and confidences [0.0, c7].
        for (int i = 0; i < fileId.length; i++) {
            if (processed.containsKey(fileId[i])) {
                typesArray[i] = processed.get(fileId[i]).getResultType();
                confidence[i] = processed.get(fileId[i]).getResultConfidence();
            } else {
                typesArray[i] = "";
                confidence[i] = 0D;
            }
        }
        // The variables are written only after the whole loop, so both arrays are always assigned
        // together with equal length.
        typeVariable.setValue(typesArray);
        confidenceVariable.setValue(confidence);
    }

}
