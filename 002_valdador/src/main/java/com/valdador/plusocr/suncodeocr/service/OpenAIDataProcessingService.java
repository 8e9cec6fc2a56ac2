/*
 * Picks the invoice fields that a chat-completion model should fill, gets the model's answer and
 * returns the converted values keyed by field name. processOpenAiData first decides whether
 * invoice line items should be read. It then gathers candidate fields from several sources:
 * configured basic keys, keys whose OCR value is null or invalid, an amount consistency check,
 * function context variables and configured extra fields, keeping one entry per id. getOpenAiData
 * reuses the model response cached on the ValdadorOcrData record when it is less than a day old
 * and holds every requested id; otherwise it calls the model and saves the raw JSON through
 * OpenAiCacheService. readKsefInvoiceWithOpenAi is a separate path that sends stored KSeF JSON to
 * the model and puts the model's analyzeResult.documents into it.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jayway.jsonpath.DocumentContext;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
import com.valdador.plusocr.suncodeocr.domain.OcrKey;
import com.valdador.plusocr.suncodeocr.domain.OpenAIOcrKey;
import com.valdador.plusocr.suncodeocr.domain.ValdadorOcrKey;
import com.valdador.plusocr.suncodeocr.dto.OpenAIOcrKeyDto;
import com.valdador.plusocr.suncodeocr.dto.StructuredJsonData;
import com.valdador.plusocr.suncodeocr.exception.ApiResponseFailedException;
import com.valdador.plusocr.suncodeocr.prompt.ValdadorOcrPromptDao;
import com.valdador.plusocr.suncodeocr.prompt.ValdadorOcrPromptEntity;
import com.valdador.plusocr.suncodeocr.prompt.dto.ChatCompletionResponseDto;
import com.valdador.plusocr.suncodeocr.prompt.dto.ChoiceDto;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OpenAIDataProcessingService {

    private static final Logger log = LoggerFactory.getLogger(OpenAIDataProcessingService.class);
    /**
     * Tolerant parser, so a model reply with single quotes, unquoted names, comments or trailing
     * commas still parses; readKsefInvoiceWithOpenAi uses it for both the stored KSeF JSON and the
     * reply.
     */
    private static final ObjectMapper LENIENT_MAPPER = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
            .enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
            .enable(JsonReadFeature.ALLOW_TRAILING_COMMA)
            .enable(JsonReadFeature.ALLOW_MISSING_VALUES)
            .enable(JsonReadFeature.ALLOW_JAVA_COMMENTS)
            .enable(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS)
            .enable(JsonReadFeature.ALLOW_LEADING_ZEROS_FOR_NUMBERS)
            .enable(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS)
            .build();
    /**
     * Compared with the record's last model update time in readOpenAiCacheData; 24*60*60*1000 =
     * 86,400,000 ms, which fits in an int.
     */
    private static final int OPEN_AI_CACHE_LIFETIME = 24 * 60 * 60 * 1000; // 1d
    /**
     * Key under which promptDao stores the system and user messages for the KSeF reading.
     */
    private static final String KSEF_PROMPT_KEY = "ksef_open_ai_general";

    @Autowired
    private OpenAiCacheService openAiCacheService;
    @Autowired
    private ValdadorOcrService valdadorOcrService;
    @Autowired
    private OcrConfigurationService ocrConfigurationService;
    @Autowired
    private ValdadorOcrPromptDao promptDao;

    /**
     * The four extra-field arrays are read by index, with extraFieldEnums giving the length, so
     * the other three must be at least that long. extractedOcrData must hold a Double[] under the
     * invoice item amount key, because shouldReadInvoiceLinesWithOpenAI casts it. Any exception on
     * the way gives an empty map.
     */
    public Map<String, Object> processOpenAiData(DocumentContext documentContext, List<String> basicKeys, String[] extraFieldsKey, Variable[] extraFieldVariable,
                                                 String[] extraFieldEnums, FunctionCall[] extraFieldPattern, Map<String, Object> extractedOcrData,
                                                 ValdadorOcrData valdadorOcrData, Map<Variable, FunctionCall> functionParams,
                                                 boolean forceOpenAiInvoiceLineReading, int openAiLineThreshold) {
        try {
            // Computed first because extractOpenAiFields uses it to decide whether to add
            // item-table fields.
            boolean readInvoiceLinesWithOpenAi = shouldReadInvoiceLinesWithOpenAI(basicKeys, extractedOcrData, forceOpenAiInvoiceLineReading, openAiLineThreshold);
            List<OpenAIOcrKeyDto> openAiFields = extractOpenAiFields(basicKeys, extraFieldsKey, extraFieldVariable, extraFieldEnums, extraFieldPattern,
                    extractedOcrData, functionParams, readInvoiceLinesWithOpenAi);
            return getOpenAiData(documentContext, extractedOcrData, openAiFields, valdadorOcrData);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.emptyMap();
        }
    }

    /**
     * Returns true when any configured basic key belongs to the INVOICE_Items table, or when
     * reading is forced and OCR found no more items than the threshold. For example, forced with
     * threshold 20: 20 items gives true and 25 gives false, unless an item field is among the
     * basic keys.
     */
    private boolean shouldReadInvoiceLinesWithOpenAI(List<String> basicKeys, Map<String, Object> extractedOcrData, boolean forceOpenAiInvoiceLineReading, int openAiLineThreshold) {
        List<OpenAIOcrKeyDto> basicFieldsUsedInConfiguration = OpenAIOcrKey.findKeysByNames(basicKeys);
        boolean isInvoiceTableFieldInBasicFields = basicFieldsUsedInConfiguration.stream().anyMatch(field -> StringUtils.equals(field.getTableName(), "INVOICE_Items"));
        // as this is only INVOICE_ITEM field, it is safe to assume that items amount size equals values amount amount size
        int numberOfItemsInInvoiceTable = ((Double[]) extractedOcrData.get(ValdadorOcrKey.INVOICE_ITEM_AMOUNT_AMOUNT.getKey())).length;
        return isInvoiceTableFieldInBasicFields || (forceOpenAiInvoiceLineReading && numberOfItemsInInvoiceTable <= openAiLineThreshold);
    }

    /**
     * Sources are appended in a fixed order, and removeDuplicatesById keeps the first entry per
     * id. So a basic-field DTO, which carries the injected invoice id, wins over a DTO with the
     * same id built later from a misread key or a function variable.
     */
    private List<OpenAIOcrKeyDto> extractOpenAiFields(List<String> basicKeysNames, String[] extraFieldsKey, Variable[] extraFieldVariable,
                                                      String[] extraFieldEnums, FunctionCall[] extraFieldPattern, Map<String, Object> extractedOcrData,
                                                      Map<Variable, FunctionCall> functionParams, boolean readInvoiceLinesWithOpenAi) {
        List<OpenAIOcrKeyDto> result = new LinkedList<>();

        result.addAll(extractOpenAIOcrKeysFromBasicFields(basicKeysNames, extractedOcrData));
        result.addAll(getMisreadFieldsByDI(basicKeysNames, new ArrayList<>(functionParams.values()), extractedOcrData));
        result.addAll(validateInvoiceAmounts(extractedOcrData));
        result.addAll(getOpenAiFieldsFromFunctions(new ArrayList<>(functionParams.values())));
        result.addAll(buildExtraFields(extraFieldsKey, extraFieldVariable, extraFieldEnums, extraFieldPattern));

        if (readInvoiceLinesWithOpenAi) {
            // Item fields are added only when lines are read, and getInvoiceTableFields limits
            // them to names that are configured or used by functions.
            result.addAll(getInvoiceTableFields(basicKeysNames, new ArrayList<>(functionParams.values())));
        }

        return removeDuplicatesById(result);
    }

    /**
     * Looks up the configured keys that have a model definition and passes them, with the OCR
     * invoice id (null when OCR has none), to OpenAIOcrKey.injectInvoiceId before returning them.
     */
    private List<OpenAIOcrKeyDto> extractOpenAIOcrKeysFromBasicFields(List<String> basicKeysNames, Map<String, Object> extractedOcrData) {
        List<OpenAIOcrKeyDto> basicFieldsUsedInConfiguration = OpenAIOcrKey.findKeysByNames(basicKeysNames);
        String invoiceId = (String) extractedOcrData.get(ValdadorOcrKey.INVOICE_INVOICE_ID.getKey());
        OpenAIOcrKey.injectInvoiceId(basicFieldsUsedInConfiguration, invoiceId);

        return basicFieldsUsedInConfiguration;
    }

    /**
     * Merges basic key names with the names of function context variables and resolves each to a
     * ValdadorOcrKey, dropping unknown names and keys flagged to skip the model. It keeps a key
     * when its OCR value is null or fails isValid. Repeated names give repeated DTOs, which
     * removeDuplicatesById removes later.
     */
    private List<OpenAIOcrKeyDto> getMisreadFieldsByDI(List<String> basicKeysNames, List<FunctionCall> functionCalls, Map<String, Object> extractedOcrData) {
        // Context variables are matched here by getName, whereas getOpenAiFieldsFromFunctions and
        // getInvoiceTableFields match the id with "context:" removed.
        List<String> contextVariables = functionCalls.stream().flatMap(functionCall -> functionCall.getContextVariables().stream()).map(ContextVariable::getName).collect(Collectors.toList());

        return Stream.concat(basicKeysNames.stream(), contextVariables.stream())
                .map(ValdadorOcrKey::getByKey)
                .filter(Objects::nonNull)
                .filter(valdadorOcrKey -> !valdadorOcrKey.getSkipOpenAiSend())
                .filter(valdadorOcrKey -> !valdadorOcrKey.isValid(extractedOcrData.get(valdadorOcrKey.getKey()))
                        || extractedOcrData.get(valdadorOcrKey.getKey()) == null)
                .map(valdadorOcrKey -> {
                    // For array-typed keys the table id is the text before the first dot, so key
                    // "A.B" gives table "A". Such keys must therefore contain a dot, or substring
                    // gets -1. Header keys get an empty table id.
                    final String tableId = Types.isArray(valdadorOcrKey.getType()) ? valdadorOcrKey.getKey().substring(0, valdadorOcrKey.getKey().indexOf(".")) : "";
                    return valdadorOcrKeyToOpenAIOcrKeyDto(valdadorOcrKey, tableId);
                })
                .collect(Collectors.toList());
    }

    private OpenAIOcrKeyDto valdadorOcrKeyToOpenAIOcrKeyDto(ValdadorOcrKey key, String tableId) {
        // The id drops the table prefix, so "A.B" in table "A" becomes "B", while the name stays
        // the full key. Header keys keep the full key as both id and name.
        String id = StringUtils.isBlank(tableId) ? key.getKey() : key.getKey().replace(tableId + ".", "");
        return OpenAIOcrKey.createOpenAiKey(id, key.getKey(), key.getType(), Collections.emptyList(), "", tableId, false);
    }

    // indicates that values can be invalid because Document Intelligence can easily misinterpret the value
    private List<OpenAIOcrKeyDto> validateInvoiceAmounts(Map<String, Object> extractedOcrData) {
        List<OpenAIOcrKeyDto> result = new LinkedList<>();
        // The three amounts must be stored as Double; a missing one is null and triggers the
        // branch below.
        Double netAmount = (Double) extractedOcrData.get(ValdadorOcrKey.INVOICE_SUB_TOTAL_AMOUNT.getKey());
        Double taxAmount = (Double) extractedOcrData.get(ValdadorOcrKey.INVOICE_TOTAL_TAX_AMOUNT.getKey());
        Double grossAmount = (Double) extractedOcrData.get(ValdadorOcrKey.INVOICE_INVOICE_TOTAL_AMOUNT.getKey());


        // if this condition is met then there are sure errors in those fields, if not getMisreadFieldsByDI should still decide if this fields are suspicious enough
        if (netAmount == null || taxAmount == null || grossAmount == null
                || BigDecimal.valueOf(grossAmount).compareTo(BigDecimal.valueOf(netAmount).add(BigDecimal.valueOf(taxAmount))) != 0) {
            // For example, net 100.0, tax 23.0 and gross 123.0 skip this branch, because
            // BigDecimal.valueOf uses the double's decimal form and compareTo ignores scale. Gross
            // 122.0 adds all three fields, with empty table ids.
            result.add(valdadorOcrKeyToOpenAIOcrKeyDto(ValdadorOcrKey.INVOICE_SUB_TOTAL_AMOUNT, ""));
            result.add(valdadorOcrKeyToOpenAIOcrKeyDto(ValdadorOcrKey.INVOICE_TOTAL_TAX_AMOUNT, ""));
            result.add(valdadorOcrKeyToOpenAIOcrKeyDto(ValdadorOcrKey.INVOICE_INVOICE_TOTAL_AMOUNT, ""));
        }

        return result;
    }

    /**
     * Builds one extra field per index i, with the key as both id and name. Enum text is split on
     * "|", so "A|B" gives [A, B]; a null entry gives no enums. The pattern comes from calling the
     * FunctionCall and casting its result to String, and a null pattern gives "". Table name is
     * null and the last flag is true.
     */
    private List<OpenAIOcrKeyDto> buildExtraFields(String[] extraFieldsKey, Variable[] extraFieldVariable,
                                                                String[] extraFieldEnums, FunctionCall[] extraFieldPattern) {
        return IntStream.range(0, extraFieldEnums.length)
                .mapToObj(i -> {
                    List<String> enums = extraFieldEnums[i] == null ? Collections.emptyList() : Arrays.asList(extraFieldEnums[i].split("\\|"));
                    return OpenAIOcrKey.createOpenAiKey(extraFieldsKey[i], extraFieldsKey[i], extraFieldVariable[i].getType(), enums,
                            extraFieldPattern[i] == null ? "" : (String) extraFieldPattern[i].call(), null, true);
                }).collect(Collectors.toList());
    }

    /**
     * Maps each function context variable id, with "context:" removed, to a known model key; ids
     * with no match are dropped.
     */
    private List<OpenAIOcrKeyDto> getOpenAiFieldsFromFunctions(List<FunctionCall> functionCalls) {
        List<ContextVariable<?>> contextVariables = functionCalls
                .stream()
                .map(FunctionCall::getContextVariables)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        return contextVariables
                .stream()
                .map(variable -> OpenAIOcrKey.findKeysById(variable.getId().replace("context:", "")))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Builds a DTO with table "INVOICE_Items" for every invoice-table key. It keeps those whose
     * full name appears among the basic key names or the function context variable ids.
     */
    private List<OpenAIOcrKeyDto> getInvoiceTableFields(List<String> basicKeysNames, List<FunctionCall> functionCalls) {
        List<OpenAIOcrKeyDto> allInvoiceTableFields = OcrKey.streamInvoiceTable(ValdadorOcrKey.class)
                .map(valdadorOcrKey -> valdadorOcrKeyToOpenAIOcrKeyDto(valdadorOcrKey, "INVOICE_Items"))
                .collect(Collectors.toList());

        List<String> contextVariablesNames = functionCalls
                .stream()
                .map(FunctionCall::getContextVariables)
                .flatMap(Collection::stream)
                .map(variable -> variable.getId().replace("context:", ""))
                .collect(Collectors.toList());

        return allInvoiceTableFields
                .stream()
                .filter(field -> basicKeysNames.contains(field.getName()) || contextVariablesNames.contains(field.getName()))
                .collect(Collectors.toList());
    }

    /**
     * Keeps the first item per id in list order and drops items with a null id. For example, ids
     * [a, b, a, null] give [a, b]. Table-field ids lack the table prefix, so fields from different
     * tables with the same column id count as one.
     */
    public static List<OpenAIOcrKeyDto> removeDuplicatesById(List<OpenAIOcrKeyDto> list) {
        Set<String> seenIds = new HashSet<>();
        return list.stream()
                .filter(item -> item.getId() != null && seenIds.add(item.getId()))
                .collect(Collectors.toList());
    }

    /**
     * Result keys are field names (full keys) in the order of openAiFields. Header fields are
     * looked up by id in the header map; table fields are looked up in the merged column of their
     * table. Both are then converted by the field's target type.
     */
    public Map<String, Object> getOpenAiData(DocumentContext documentContext, Map<String, Object> extractedOcrData,
                                             List<OpenAIOcrKeyDto> openAiFields, ValdadorOcrData valdadorOcrData) {
        try {
            if (openAiFields.isEmpty()) {
                return Collections.emptyMap();
            }

            // Get data from cache (only if it contains all the requested fields)
            StructuredJsonData extraInvoiceFields = readOpenAiCacheData(valdadorOcrData);
            if (!containsAllKeys(extraInvoiceFields, openAiFields)) {
                extraInvoiceFields = readInvoiceUsingOpenAI(documentContext, extractedOcrData, openAiFields, valdadorOcrData.getPcmConfigId());
                // Saved only after a fresh model call, so a cache hit is not rewritten and keeps
                // its original timestamp.
                openAiCacheService.saveOpenAiCacheData(valdadorOcrData, extraInvoiceFields.getJsonRaw());
            }
            Map<String, Object> result = new LinkedHashMap<>();

            // Merged once before the loop; each table becomes one column-to-joined-values map.
            Map<String, Map<String, String>> mergedAllTablesFromOpenAiResponse = mergeAllTables(extraInvoiceFields.getTables());

            for (OpenAIOcrKeyDto openAiField : openAiFields) {
                String key = openAiField.getName();
                Object value;
                if (StringUtils.isBlank(openAiField.getTableName())) {
                    String rawValue = extraInvoiceFields.getHeaderFields().get(openAiField.getId());
                    value = openAiField.getTargetType().convert(rawValue);
                } else {
                    // A table value is the column's values from all rows joined by ";". For
                    // example, rows {Q:"1"} and {Q:"2"} give "1;2", which is passed to convert. A
                    // table missing from the response makes get return null, and the catch then
                    // returns an empty map.
                    String tableValue = mergedAllTablesFromOpenAiResponse.get(openAiField.getTableName()).get(openAiField.getId());
                    value = openAiField.getTargetType().convert(tableValue);
                }
                result.put(key, value);
            }
            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.emptyMap();
        }
    }

    /**
     * Collects ids from the header keys and from the row keys of every table, without regard to
     * which table they sit in. Returns true when every required id is present, so an empty field
     * list always passes.
     */
    public boolean containsAllKeys(StructuredJsonData extraInvoiceFields, List<OpenAIOcrKeyDto> openAiFields) {
        List<String> requiredKeys = openAiFields.stream()
                .map(OpenAIOcrKeyDto::getId)
                .collect(Collectors.toList());

        Set<String> availableKeys = new HashSet<>();

        if (extraInvoiceFields.getHeaderFields() != null) {
            availableKeys.addAll(extraInvoiceFields.getHeaderFields().keySet());
        }

        if (extraInvoiceFields.getTables() != null) {
            for (List<Map<String, Object>> table : extraInvoiceFields.getTables().values()) {
                for (Map<String, Object> row : table) {
                    availableKeys.addAll(row.keySet());
                }
            }
        }

        return availableKeys.containsAll(requiredKeys);
    }

    /**
     * The cache counts only if the last update is later than now minus one day. A parse failure is
     * logged as a warning and treated like a miss; both cases return an empty builder result.
     */
    private StructuredJsonData readOpenAiCacheData(ValdadorOcrData valdadorOcrData) {
        Date openAiLastUpdateDate = valdadorOcrData.getOpenAiLastUpdateDate();
        // Check if the cache data is still valid
        if (openAiLastUpdateDate != null && openAiLastUpdateDate.after(new Date(System.currentTimeMillis() - OPEN_AI_CACHE_LIFETIME))) {
            try {
                return valdadorOcrService.convertJSONToStructuredJsonData(valdadorOcrData.getOpenAiContent());
            } catch (JsonProcessingException e) {
                log.warn("JSON OpenAi cache data reading error", e);
            }
        }
        return StructuredJsonData.builder().build();
    }

    /**
     * Builds header hints from OCR entries whose key starts with "INVOICE" and whose value is not
     * null, not an empty string and not an array. "INVOICE_" is removed from keys, so "INVOICE_X"
     * becomes "X", and non-string values are passed through toString, so a Double 123.0 becomes
     * "123.0". Any failure is logged and returns empty data.
     */
    private StructuredJsonData readInvoiceUsingOpenAI(DocumentContext documentContext, Map<String, Object> extractedOcrData,
                                        List<OpenAIOcrKeyDto> openAiFields, String pcmConfig) {
        try {
            Map<String, Object> invoiceHeaderData = extractedOcrData.entrySet().stream()
                    .filter(entry -> entry.getKey().startsWith("INVOICE"))
                    .filter(entry -> entry.getValue() != null
                            && (!(entry.getValue() instanceof String) || !((String) entry.getValue()).isEmpty()))
                    .filter(entry -> !entry.getValue().getClass().isArray())
                    .collect(Collectors.toMap(entry -> entry.getKey().replace("INVOICE_", ""),
                            entry -> entry.getValue() instanceof String ? entry.getValue() : entry.getValue().toString()));

            // The full document text from the analyze result is sent to the model together with
            // the header hints and the requested fields.
            String invoiceContent = documentContext.read("$.analyzeResult.content");

            ValdadorOcrConfigurationDto configurationDto = getValdadorOcrConfigurationDto(pcmConfig);

            return valdadorOcrService.readExtraInvoiceFields(configurationDto, invoiceContent, invoiceHeaderData, openAiFields);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return StructuredJsonData.builder().build();
        }
    }

    /**
     * A blank config id reads the default configuration file; otherwise the file named by the id
     * is read.
     */
    private ValdadorOcrConfigurationDto getValdadorOcrConfigurationDto(String pcmConfig) throws IOException {
        return StringUtils.isBlank(pcmConfig) ?
                ocrConfigurationService.readConfigurationFile().getValdadorOcr() :
                ocrConfigurationService.readConfigurationFile(pcmConfig).getValdadorOcr();
    }

    /**
     * Applies mergeMaps to the rows of each table, keyed by table name.
     */
    private Map<String, Map<String, String>> mergeAllTables(Map<String, List<Map<String, Object>>> tables) {
        Map<String, Map<String, String>> result = new HashMap<>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : tables.entrySet()){
            result.put(entry.getKey(), mergeMaps(entry.getValue()));
        }
        return result;
    }

    /**
     * Joins each column's values in row order with ";". Semicolons inside a value become commas so
     * the separator stays unambiguous, and null becomes "". For example, rows {Q:1}, {Q:"a;b"},
     * {Q:null} give Q = "1;a,b;". A row without a column adds nothing to it, so position in the
     * joined string need not match row number.
     */
    private Map<String, String> mergeMaps(List<Map<String, Object>> listOfMaps) {
        Map<String, String> result = new HashMap<>();

        for (Map<String, Object> map : listOfMaps) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String cleanValue = entry.getValue() == null ? "" : entry.getValue().toString().replace(";", ",");
                result.merge(entry.getKey(), cleanValue, (oldVal, newVal) -> oldVal + ";" + newVal);
            }
        }

        return result;
    }

    /**
     * Fills the stored prompt's {{KSEF_INVOICE_CONTENT}} and {{RESPONSE_TEMPLATE}} placeholders
     * with the record's JSON and a classpath template, then sends the prompt to the model. Only
     * the first choice is read, with any code fence removed. Its analyzeResult.documents replaces
     * the node of the same name in the stored JSON, and the whole JSON is returned as a string.
     * The stored JSON must have an object under analyzeResult, or the ObjectNode cast fails.
     */
    @Transactional
    public String readKsefInvoiceWithOpenAi(ValdadorOcrData valdadorOcrData) throws IOException, ApiResponseFailedException {
        ValdadorOcrPromptEntity promptEntity = promptDao.findByPromptKey(KSEF_PROMPT_KEY);
        String systemPrompt = promptEntity.getPromptSystemMsg();

        ValdadorOcrConfigurationDto configurationDto = getValdadorOcrConfigurationDto(valdadorOcrData.getPcmConfigId());

        String ksefJsonContent = valdadorOcrData.getJsonContent();

        String templatePath = "/json_templates/analyze-result-general-empty-response-template.json";
        String templateContent;
        // try-with-resources closes the template stream; a missing resource gives a null stream
        // and an IllegalArgumentException.
        try (InputStream inputStream = getClass().getResourceAsStream(templatePath)) {
            if (inputStream == null)
                throw new IllegalArgumentException("Template not found: " + templatePath);
            templateContent = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        }

        // String.replace substitutes every occurrence of each placeholder literally, with no regex
        // handling of the inserted JSON.
        String userPrompt = promptEntity.getPromptUserMsg()
                .replace("{{KSEF_INVOICE_CONTENT}}", ksefJsonContent)
                .replace("{{RESPONSE_TEMPLATE}}", templateContent);


        ChatCompletionResponseDto response = valdadorOcrService.getChatCompletionResponse(
                configurationDto,
                systemPrompt,
                userPrompt,
                Collections.emptyList()
        );

        String openAiContent = ((ChoiceDto) response.getChoices().get(0)).getMessage().getContent();
        String cleanedJson = stripMarkdownCode(openAiContent.trim());

        JsonNode existingJson  = LENIENT_MAPPER.readTree(ksefJsonContent);
        // path() never returns null: a missing analyzeResult or documents yields a missing node
        // instead of an exception.
        JsonNode openAiJson    = LENIENT_MAPPER.readTree(cleanedJson);

        JsonNode openAiDocuments = openAiJson.path("analyzeResult").path("documents");

        ObjectNode analyzeResult = (ObjectNode) existingJson.path("analyzeResult");
        // deepCopy keeps the stored tree free of nodes shared with the reply tree.
        analyzeResult.set("documents", openAiDocuments.deepCopy());

        return LENIENT_MAPPER.writeValueAsString(existingJson);
    }

    /**
     * Removes a leading fence with an optional language tag and a trailing fence, so
     * "```json\n{}\n```" becomes "{}". It acts only when the text starts with a fence; the caller
     * trims first so leading whitespace does not block it.
     */
    private String stripMarkdownCode(String text) {
        if (text.startsWith("```")) {
            text = text.replaceAll("^```[a-zA-Z]*\\s*", "")
                    .replaceAll("\\s*```$", "");
        }
        return text;
    }
}
