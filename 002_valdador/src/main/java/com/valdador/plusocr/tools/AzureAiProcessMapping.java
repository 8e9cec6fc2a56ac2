/*
 * Reads the Azure AI OCR JSON stored for the current workflow process and turns it into workflow
 * values. `definition` registers the user parameters and one context variable per `AzureAiKey`.
 * `execute` loads the stored data by process id, and `extractOcrData` resolves every key against
 * the parsed JSON into one map. `setContextVariables` publishes that map as context variables, and
 * `execute` then copies the mapped values and function results into the user-chosen variables. Any
 * failure in `execute` is logged and rethrown as an `AcceptanceException`.
 */
package com.valdador.plusocr.tools;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.valdador.plusocr.Categories;
import com.valdador.plusocr.azureai.domain.AzureAiKey;
import com.valdador.plusocr.azureai.domain.AzureAiOcrData;
import com.valdador.plusocr.azureai.service.AzureAiOcrDataService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered both as a Spring bean, so the data service can be injected, and as a workflow
 * application whose form is driven by the named script.
 */
@Component
@Application
@ComponentsFormScript("/scripts/dynamic-pwe/azureai-process-mapping.js")
public class AzureAiProcessMapping {

    private static final Logger log = LoggerFactory.getLogger(AzureAiProcessMapping.class);

    /**
     * Serves as the application id and as the prefix of every message key for names and
     * descriptions.
     */
    private static final String COMPONENT_ID = "plusocr.azureai.autotask.AzureAiProcessMapping";

    @Autowired
    private AzureAiOcrDataService dataService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // `interrupt` defaults to false, so extraction tolerates bad keys unless the user asks
        // otherwise. The value pair is required, while the function pair is optional.
        builder.id(COMPONENT_ID)
                .name(COMPONENT_ID + ".name")
                .description(COMPONENT_ID + ".desc")
                .category(Categories.SCANNING)
                .icon(DivanteIcon.DOCUMENT)
                .parameter()
                .id("interrupt")
                .name(COMPONENT_ID + ".param.interrupt.name")
                .description(COMPONENT_ID + ".param.interrupt.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("valueVariable")
                .name(COMPONENT_ID + ".param.valueVariable.name")
                .description(COMPONENT_ID + ".param.valueVariable.desc")
                .type(Types.VARIABLE_ARRAY)
                .create()
                .parameter()
                .id("azureAiKey")
                .name(COMPONENT_ID + ".param.azureAiKey.name")
                .description(COMPONENT_ID + ".param.azureAiKey.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("functionVariable")
                .name(COMPONENT_ID + ".param.functionVariable.name")
                .description(COMPONENT_ID + ".param.functionVariable.desc")
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("azureAiFunctionKey")
                .name(COMPONENT_ID + ".param.azureAiFunctionKey.name")
                .description(COMPONENT_ID + ".param.azureAiFunctionKey.desc")
                .type(Types.FUNCTION_ARRAY)
                .optional()
                .create();

        // Context variables are declared after the parameters, one for each `AzureAiKey`.
        addContextVariables(builder);
    }

    private void addContextVariables(ApplicationDefinitionBuilder builder) {
        // Each key's own string serves as both the id and the display name, so it must be unique
        // across `AzureAiKey` values.
        AzureAiKey.stream().forEach(azureAiKey -> {
            builder.contextVariable()
                    .id(azureAiKey.getKey())
                    .name(azureAiKey.getKey())
                    .description(azureAiKey.getDescriptionKey())
                    .type(azureAiKey.getType())
                    .create();
        });
    }

    public void execute(ApplicationContext ctx,
                        ContextVariables contextVariable,
                        @Param Boolean interrupt,
                        @PairedParam(key = "valueVariable",
                                value = "azureAiKey") Map<Variable, String> valueParams,
                        @PairedParam(key = "functionVariable",
                                value = "azureAiFunctionKey") Map<Variable, FunctionCall> functionParams) throws AcceptanceException {
        try {
            AzureAiOcrData azureAiOcrData = dataService.get(ctx.getProcessId());
            // When no OCR data is stored for this process, nothing is set and no error is raised,
            // so target variables keep their previous values.
            if (azureAiOcrData == null) {
                return;
            }
            String jsonContent = azureAiOcrData.getJsonContent();

            // Built once, so the context variables and the value parameters read the same
            // snapshot.
            Map<String, Object> extractedOcrData = extractOcrData(jsonContent, interrupt);

            setContextVariables(contextVariable, extractedOcrData);

            valueParams.forEach((variable, azureAiKey) -> {
                // A key that is unknown, or that failed during lenient extraction, is absent from
                // the map, so the variable receives null.
                variable.setValue(extractedOcrData.get(azureAiKey));
            });

            functionParams.forEach(((variable, azureAiFunctionKey) -> {
                // Each function is called once and its result is stored as the variable's value.
                variable.setValue(azureAiFunctionKey.call());
            }));

        } catch (Exception e) {
            // This also catches the exception rethrown by `extractOcrData` when `interrupt` is
            // true.
            log.error(e.getMessage(), e);
            throw new AcceptanceException(e);
        }
    }

    private Map<String, Object> extractOcrData(String jsonContent, Boolean interrupt) {
        Configuration configuration = Configuration.defaultConfiguration();

        // With this option, a definite path whose leaf is missing yields null instead of throwing,
        // so only other read errors reach the catch below.
        Configuration leafToNull = configuration.addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL);
        DocumentContext documentContext = JsonPath.using(leafToNull).parse(jsonContent);

        Map<String, Object> data = new HashMap<>();
        // Each key is read separately. With `interrupt` false, a failing key is only logged and
        // left out of the map, while the others still load.
        AzureAiKey.stream().forEach(azureAiKey -> {
            try {
                data.put(azureAiKey.getKey(), azureAiKey.getValue(documentContext));
            } catch (Exception e) {
                log.warn("Problem reading key! Key: {}", azureAiKey.getKey());
                log.warn(e.getMessage());
                // A null `interrupt` counts as false. When it is true, the first failure aborts
                // the whole extraction and propagates to `execute`.
                if (Boolean.TRUE.equals(interrupt)) {
                    throw e;
                }
            }
        });

        return data;
    }

    private void setContextVariables(ContextVariables contextVariables,
                                     Map<String, Object> data) {
        AzureAiKey.stream().forEach(azureAiKey -> {
            // A value that is missing from the map or is null is replaced below by its type's
            // default value.
            Object value = data.get(azureAiKey.getKey());
            // Failures are caught per key and only logged, even when `interrupt` is true, so one
            // bad value never stops the remaining keys.
            try {
                contextVariables.set(azureAiKey.getKey(), value == null ? azureAiKey.getType().defaultValue() : value);
            } catch (Exception e) {
                log.error("Error setting context variable value! Variable: '{}'. Value: {} ", azureAiKey.getKey(), value);
                log.error(e.getMessage());
            }
        });
    }

}
