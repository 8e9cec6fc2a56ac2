/*
 * Workflow autotask that maps the stored OCR JSON of the current process onto workflow variables.
 * definition declares the task's parameters, and through addContextVariables one context variable
 * per OCR key and per basic OpenAI field. At run time execute loads the process's stored record
 * and parses its JSON once. It reads every ValdadorOcrKey via extractOcrData and merges in the
 * fields returned by OpenAIDataProcessingService. The merged map is then written to the context
 * variables and the user-mapped value variables, while the extra-field variables are filled from
 * the OpenAI result alone. Any failure is logged and rethrown as AcceptanceException.
 */
package com.valdador.plusocr.suncodeocr.autotask;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.valdador.plusocr.Categories;
import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
import com.valdador.plusocr.suncodeocr.db.service.ValdadorOcrDataService;
import com.valdador.plusocr.suncodeocr.domain.OcrKey;
import com.valdador.plusocr.suncodeocr.domain.OpenAIOcrKey;
import com.valdador.plusocr.suncodeocr.domain.ValdadorOcrKey;
import com.valdador.plusocr.suncodeocr.service.OpenAIDataProcessingService;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
@Application
@ComponentsFormScript("/scripts/dynamic-pwe/autotasks/valdador-ocr-process-mapping.js")
public class ValdadorOcrProcessMapping {
    private static final Logger log = LoggerFactory.getLogger(ValdadorOcrProcessMapping.class);
    /**
     * Serves as the component id and as the prefix of every message key. For example, the
     * interrupt parameter's name key is COMPONENT_ID followed by ".param.interrupt.name".
     */
    private static final String COMPONENT_ID = "plusocr.suncodeocr.autotask.ValdadorOcrProcessMapping";
    /**
     * Supplies the stored OCR record, looked up by the running process's id.
     */
    @Autowired
    private ValdadorOcrDataService dataService;
    /**
     * Produces the extra fields that are merged over the OCR values.
     */
    @Autowired
    private OpenAIDataProcessingService openAIDataProcessingService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Parameters pair up by id with execute's arguments. valueVariable with valdadorOcrKey,
        // and functionVariable with valdadorOcrFunctionKey, form the two @PairedParam maps. The
        // four extraField arrays are matched by index, so they must be configured with equal
        // lengths. The two OpenAI settings default to false and 30 and are passed through
        // unchanged.
        builder.id(COMPONENT_ID)
                .name(COMPONENT_ID.concat(".name"))
                .description(COMPONENT_ID.concat(".desc"))
                .category(Categories.SCANNING)
                .icon(DivanteIcon.DOCUMENT)
                .parameter()
                .id("interrupt")
                .name(COMPONENT_ID.concat(".param.interrupt.name"))
                .description(COMPONENT_ID.concat(".param.interrupt.desc"))
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("valueVariable")
                .name(COMPONENT_ID.concat(".param.valueVariable.name"))
                .description(COMPONENT_ID.concat(".param.valueVariable.desc"))
                .type(Types.VARIABLE_ARRAY)
                .create()
                .parameter()
                .id("valdadorOcrKey")
                .name(COMPONENT_ID.concat(".param.valdadorOcrKey.name"))
                .description(COMPONENT_ID.concat(".param.valdadorOcrKey.desc"))
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("functionVariable")
                .name(COMPONENT_ID.concat(".param.functionVariable.name"))
                .description(COMPONENT_ID.concat(".param.functionVariable.desc"))
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("valdadorOcrFunctionKey")
                .name(COMPONENT_ID.concat(".param.valdadorOcrFunctionKey.name"))
                .description(COMPONENT_ID.concat(".param.valdadorOcrFunctionKey.desc"))
                .type(Types.FUNCTION_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("extraFieldVariable")
                .name(COMPONENT_ID.concat(".param.extraFieldVariable.name"))
                .description(COMPONENT_ID.concat(".param.extraFieldVariable.desc"))
                .type(Types.VARIABLE_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("extraFieldsKey")
                .name(COMPONENT_ID.concat(".param.extraFieldsKey.name"))
                .description(COMPONENT_ID.concat(".param.extraFieldsKey.desc"))
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("extraFieldEnums")
                .name(COMPONENT_ID.concat(".param.extraFieldEnums.name"))
                .description(COMPONENT_ID.concat(".param.extraFieldEnums.desc"))
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("extraFieldPattern")
                .name(COMPONENT_ID.concat(".param.extraFieldPattern.name"))
                .description(COMPONENT_ID.concat(".param.extraFieldPattern.desc"))
                .type(Types.FUNCTION_ARRAY)
                .optional()
                .create()
                .parameter()
                .id("forceOpenAiInvoiceLineReading")
                .name(COMPONENT_ID.concat(".param.forceOpenAiInvoiceLineReading.name"))
                .description(COMPONENT_ID.concat(".param.forceOpenAiInvoiceLineReading.desc"))
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("openAiLineThreshold")
                .name(COMPONENT_ID.concat(".param.openAiLineThreshold.name"))
                .description(COMPONENT_ID.concat(".param.openAiLineThreshold.desc"))
                .type(Types.INTEGER)
                .defaultValue(30)
                .create();
        addContextVariables(builder);
    }

    /**
     * Declares one context variable per ValdadorOcrKey and per basic OpenAI field;
     * setContextVariables fills these same ids.
     */
    private void addContextVariables(ApplicationDefinitionBuilder builder) {
        OcrKey.stream(ValdadorOcrKey.class)
                .forEach(valdadorOcrKey -> builder.contextVariable()
                        .id(valdadorOcrKey.getKey())
                        .name(valdadorOcrKey.getKey())
                        .description(valdadorOcrKey.getDescriptionKey())
                        .type(valdadorOcrKey.getType())
                        .create());

        // OpenAI fields are declared with getId as the id and getName as the display name.
        // setContextVariables reads the data map by getName but writes by getId, so both methods
        // must keep using the same pair.
        OpenAIOcrKey.basicFields.stream().forEach(openAIOcrKey -> builder.contextVariable()
                .id(openAIOcrKey.getId())
                .name(openAIOcrKey.getName())
                .description(openAIOcrKey.getDescriptionKey())
                .type(openAIOcrKey.getTargetType())
                .create());
    }

    //====================================================
    // AUTOTASK EXECUTION
    //====================================================
    public void execute(ApplicationContext applicationContext, ContextVariables contextVariables,
                        @Param Boolean interrupt,
                        @PairedParam(key = "valueVariable", value = "valdadorOcrKey") Map<Variable, String> valueParams,
                        @PairedParam(key = "functionVariable", value = "valdadorOcrFunctionKey") Map<Variable, FunctionCall> functionParams,
                        @Param Variable[] extraFieldVariable,
                        @Param String[] extraFieldsKey,
                        @Param String[] extraFieldEnums,
                        @Param FunctionCall[] extraFieldPattern,
                        @Param Boolean forceOpenAiInvoiceLineReading,
                        @Param Integer openAiLineThreshold) throws AcceptanceException {
        // Outputs are assigned only after the OpenAI values are merged in; assigning earlier would
        // leave those fields out of the context and value variables.
        try {
            // Spring's Assert throws IllegalArgumentException with this message on a length
            // mismatch, for example three variables but two keys. A null array makes the check
            // itself throw. In both cases the catch below wraps the exception in
            // AcceptanceException.
            Assert.isTrue(areSameLength(extraFieldVariable, extraFieldsKey, extraFieldEnums, extraFieldPattern),"Incorrect array length (extraFieldVariable, extraFieldsKey, extraFieldEnums, extraFieldPattern)");
            ValdadorOcrData valdadorOcrData = dataService.get(applicationContext.getProcessId());
            // With no stored record for this process, the task ends quietly and leaves every
            // variable untouched.
            if (valdadorOcrData == null) return;
            String jsonContent = valdadorOcrData.getJsonContent();
            // An empty or whitespace-only JSON body is handled the same way as a missing record.
            if (StringUtils.isBlank(jsonContent)) return;
            // The JSON is parsed once here and shared by the OCR extraction and the OpenAI
            // processing.
            DocumentContext documentContext = JsonPath.parse(jsonContent);
            Map<String, Object> extractedOcrData = extractOcrData(documentContext, interrupt);

            // The service receives the OCR keys the user mapped (the values of valueParams), the
            // extra-field arrays, the OCR values already read and the stored record.
            Map<String, Object> openAiData = openAIDataProcessingService.processOpenAiData(documentContext, new ArrayList<>(valueParams.values()), extraFieldsKey, extraFieldVariable, extraFieldEnums, extraFieldPattern, extractedOcrData, valdadorOcrData, functionParams, forceOpenAiInvoiceLineReading, openAiLineThreshold);
            // putAll lets an OpenAI value replace an OCR value stored under the same key, so for a
            // key present in both maps every output sees the OpenAI value.
            extractedOcrData.putAll(openAiData);

            setContextVariables(contextVariables, extractedOcrData);
            // Each mapped variable receives the merged value for its key. A key absent from the
            // map yields null here; no type default is substituted, unlike in setContextVariables.
            valueParams.forEach((variable, valdadorOcrKey) -> variable.setValue(extractedOcrData.get(valdadorOcrKey)));
            // Function calls are made only after the context and value variables above have been
            // assigned.
            functionParams.forEach((variable, valdadorOcrFunctionKey) -> variable.setValue(valdadorOcrFunctionKey.call()));
            // Extra fields are read only from openAiData, not from the merged map, and a missing
            // key falls back to the variable type's default. For example, if extraFieldsKey[1] is
            // absent, extraFieldVariable[1] gets the default value of its own type.
            IntStream.range(0, extraFieldVariable.length)
                    .forEach(i -> extraFieldVariable[i].setValue(openAiData.getOrDefault(extraFieldsKey[i], extraFieldVariable[i].getType().defaultValue())));
        } catch (Exception e) {
            // Every exception is logged with its stack trace and rethrown wrapped in
            // AcceptanceException. This includes a failed length check and a key read that
            // interrupts.
            log.error(e.getMessage(), e);
            throw new AcceptanceException(e);
        }
    }

    /**
     * Reads every ValdadorOcrKey from the JSON. A key that fails to read is logged and left out of
     * the map, unless interrupt is TRUE. A null interrupt counts as false.
     */
    private Map<String, Object> extractOcrData(DocumentContext documentContext, Boolean interrupt) {
        Map<String, Object> data = new HashMap<>();
        OcrKey.stream(ValdadorOcrKey.class).forEach(valdadorOcrKey -> {
            try {
                // getValue reads the key's value from the parsed JSON. The key string becomes the
                // map key that execute and setContextVariables later use.
                data.put(valdadorOcrKey.getKey(), valdadorOcrKey.getValue(documentContext));
            } catch (Exception e) {
                log.warn("Problem reading key! Key: {}", valdadorOcrKey.getKey());
                log.warn(e.getMessage());
                // The rethrown exception leaves forEach, so keys after the failing one are not
                // read, and it reaches execute's catch.
                if (Boolean.TRUE.equals(interrupt)) {
                    throw e;
                }
            }
        });
        return data;
    }

    /**
     * Fills every declared context variable, substituting the variable type's default when the
     * merged map has no value or a null one. A variable whose set call fails is logged and
     * skipped, so the remaining ones are still assigned.
     */
    private void setContextVariables(ContextVariables contextVariables, Map<String, Object> data) {
        OcrKey.stream(ValdadorOcrKey.class).forEach(valdadorOcrKey -> {
            Object value = data.get(valdadorOcrKey.getKey());
            try {
                contextVariables.set(valdadorOcrKey.getKey(), value == null ? valdadorOcrKey.getType().defaultValue() : value);
            } catch (Exception e) {
                log.error("Error setting context variable value! Variable: '{}'. Value: {} ", valdadorOcrKey.getKey(), value);
                log.error(e.getMessage());
            }
        });
        OpenAIOcrKey.basicFields.stream().forEach(openAIOcrKey -> {
            // Looked up by field name but stored under the field id, matching how
            // addContextVariables declared it.
            Object value = data.get(openAIOcrKey.getName());
            try {
                contextVariables.set(openAIOcrKey.getId(), value == null ? openAIOcrKey.getTargetType().defaultValue() : value);
            } catch (Exception e) {
                log.error("Error setting context variable value! Variable: '{}'. Value: {} ", openAIOcrKey.getId(), value);
                log.error(e.getMessage());
            }
        });
    }

    /**
     * Compares each array's length with the first array's length; for lengths 2, 2, 2 and 3 it
     * returns false. A null array throws NullPointerException.
     */
    private boolean areSameLength(Object[]... arrays) {
        return Stream.of(arrays).allMatch(array -> array.length == arrays[0].length);
    }
}
