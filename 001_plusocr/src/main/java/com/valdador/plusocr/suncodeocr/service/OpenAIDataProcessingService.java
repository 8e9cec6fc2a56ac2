/*
 * Builds a map of invoice field values from a second reading of the document, used to fill or
 * check what the document analysis extracted. processOpenAiData first works out the fields to
 * request: configured basic keys, keys whose extracted values fail validation, all three amount
 * keys when net plus tax does not equal gross, function context variables, extra fields, and
 * optionally invoice line columns. It then keeps the first entry per id. getOpenAiData reuses the
 * JSON cached on the ValdadorOcrData record while it is fresh and holds every requested id;
 * otherwise it calls ValdadorOcrService.readExtraInvoiceFields and stores the new raw JSON. Each
 * value is converted to its field's target type. Errors are logged and give an empty map.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jayway.jsonpath.DocumentContext;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
import com.valdador.plusocr.suncodeocr.db.service.ValdadorOcrDataService;
import com.valdador.plusocr.suncodeocr.domain.OcrKey;
import com.valdador.plusocr.suncodeocr.domain.OpenAIOcrKey;
import com.valdador.plusocr.suncodeocr.domain.ValdadorOcrKey;
import com.valdador.plusocr.suncodeocr.dto.OpenAIOcrKeyDto;
import com.valdador.plusocr.suncodeocr.dto.StructuredJsonData;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.variable.Variable;

import java.math.BigDecimal;
import java.util.ArrayList;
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpenAIDataProcessingService {

    private static final Logger log = LoggerFactory.getLogger(OpenAIDataProcessingService.class);

    /**
     * readOpenAiCacheData ignores cached content whose openAiLastUpdateDate is older than this
     * window.
     */
    private static final int OPEN_AI_CACHE_LIFETIME = 86_400_000; // 24 hours in milliseconds

    @Autowired
    private ValdadorOcrDataService dataService;
    @Autowired
    private ValdadorOcrService valdadorOcrService;
    @Autowired
    private OcrConfigurationService ocrConfigurationService;

    /**
     * Runs three steps: decide whether invoice lines are read, collect the fields, then fetch the
     * values. Any exception in them, such as a missing or non-Double[] item amount entry in
     * extractedOcrData, is logged and gives an empty map.
     */
    public Map<String, Object> processOpenAiData(DocumentContext documentContext, List<String> basicKeys, String[] extraFieldsKey,
                                                 Variable[] extraFieldVariable, String[] extraFieldEnums, FunctionCall[] extraFieldPattern,
                                                 Map<String, Object> extractedOcrData, ValdadorOcrData valdadorOcrData, Map<Variable, FunctionCall> functionParams,
                                                 boolean forceOpenAiInvoiceLineReading, int openAiLineThreshold) {
        try {
            boolean readInvoiceLinesWithOpenAi = shouldReadInvoiceLinesWithOpenAI(basicKeys, extractedOcrData, forceOpenAiInvoiceLineReading, openAiLineThreshold);
            List<OpenAIOcrKeyDto> openAiFields = extractOpenAiFields(basicKeys, extraFieldsKey, extraFieldVariable, extraFieldEnums, extraFieldPattern, extractedOcrData, functionParams, readInvoiceLinesWithOpenAi);
            return getOpenAiData(documentContext, extractedOcrData, openAiFields, valdadorOcrData);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.emptyMap();
        }
    }

    /**
     * Returns true when any configured basic key belongs to the INVOICE_Items table. Otherwise it
     * returns true only when reading is forced and the extracted item count is within the
     * threshold. For example, forced with threshold 5 gives true for 3 items and false for 8
     * items.
     */
    private boolean shouldReadInvoiceLinesWithOpenAI(List<String> basicKeys, Map<String, Object> extractedOcrData, boolean forceOpenAiInvoiceLineReading, int openAiLineThreshold) {
        List<OpenAIOcrKeyDto> basicFieldsUsedInConfiguration = OpenAIOcrKey.findKeysByNames(basicKeys);
        boolean isInvoiceTableFieldInBasicFields = basicFieldsUsedInConfiguration.stream()
                .anyMatch(field -> StringUtils.equals(field.getTableName(), "INVOICE_Items"));
        int numberOfItemsInInvoiceTable = ((Double[]) extractedOcrData.get(ValdadorOcrKey.INVOICE_ITEM_AMOUNT_AMOUNT.getKey())).length;
        return isInvoiceTableFieldInBasicFields || (forceOpenAiInvoiceLineReading && numberOfItemsInInvoiceTable <= openAiLineThreshold);
    }

    /**
     * The order of the addAll calls matters, because removeDuplicatesById keeps the first entry
     * per id. Basic fields, which carry the injected invoice id, therefore win over equal ids
     * added later.
     */
    private List<OpenAIOcrKeyDto> extractOpenAiFields(List<String> basicKeysNames, String[] extraFieldsKey,
                                                      Variable[] extraFieldVariable, String[] extraFieldEnums, FunctionCall[] extraFieldPattern, Map<String, Object> extractedOcrData,
                                                      Map<Variable, FunctionCall> functionParams, boolean readInvoiceLinesWithOpenAi) {
        List<OpenAIOcrKeyDto> result = new LinkedList<>();
        result.addAll(extractOpenAIOcrKeysFromBasicFields(basicKeysNames, extractedOcrData));
        result.addAll(getMisreadFieldsByDI(basicKeysNames, new ArrayList<>(functionParams.values()), extractedOcrData));
        result.addAll(validateInvoiceAmounts(extractedOcrData));
        result.addAll(getOpenAiFieldsFromFunctions(new ArrayList<>(functionParams.values())));
        result.addAll(buildExtraFields(extraFieldsKey, extraFieldVariable, extraFieldEnums, extraFieldPattern));
        if (readInvoiceLinesWithOpenAi) {
            result.addAll(getInvoiceTableFields(basicKeysNames, new ArrayList<>(functionParams.values())));
        }
        return removeDuplicatesById(result);
    }

    private List<OpenAIOcrKeyDto> extractOpenAIOcrKeysFromBasicFields(List<String> basicKeysNames, Map<String, Object> extractedOcrData) {
        List<OpenAIOcrKeyDto> basicFieldsUsedInConfiguration = OpenAIOcrKey.findKeysByNames(basicKeysNames);
        String invoiceId = (String) extractedOcrData.get(ValdadorOcrKey.INVOICE_INVOICE_ID.getKey());
        OpenAIOcrKey.injectInvoiceId(basicFieldsUsedInConfiguration, invoiceId);
        return basicFieldsUsedInConfiguration;
    }

    /**
     * Looks up each basic key name and each function context variable name as a ValdadorOcrKey and
     * drops names with no match. It keeps the keys whose current extracted value fails isValid, so
     * missing or invalid values are requested again.
     */
    private List<OpenAIOcrKeyDto> getMisreadFieldsByDI(List<String> basicKeysNames, List<FunctionCall> functionCalls, Map<String, Object> extractedOcrData) {
        List<String> contextVariables = functionCalls.stream().flatMap(functionCall -> functionCall.getContextVariables().stream())
                .map(ContextVariable::getName)
                .collect(Collectors.toList());
        return Stream.concat(basicKeysNames.stream(), contextVariables.stream())
                .map(ValdadorOcrKey::getByKey)
                .filter(Objects::nonNull)
                .filter(valdadorOcrKey -> !valdadorOcrKey.isValid(extractedOcrData.get(valdadorOcrKey.getKey())))
                .map(valdadorOcrKey -> {
                    // Array-typed keys take their table id from the text before the first dot; for
                    // example, "T.c" gives table id "T". Scalar keys get an empty table id.
                    String tableId = Types.isArray(valdadorOcrKey.getType()) ? valdadorOcrKey.getKey()
                            .substring(0, valdadorOcrKey.getKey().indexOf(".")) : "";
                    return valdadorOcrKeyToOpenAIOcrKeyDto(valdadorOcrKey, tableId);
                })
                .collect(Collectors.toList());
    }

    /**
     * The first argument is the key with the "tableId." prefix removed, and the second is the full
     * key. For example, key "T.c" with tableId "T" gives "c" and "T.c". The field gets no enum
     * values and an empty pattern.
     */
    private OpenAIOcrKeyDto valdadorOcrKeyToOpenAIOcrKeyDto(ValdadorOcrKey key, String tableId) {
        return OpenAIOcrKey.createOpenAiKey(
                StringUtils.isBlank(tableId) ? key.getKey() : key.getKey().replace(tableId + ".", ""),
                key.getKey(),
                key.getType(),
                Collections.emptyList(),
                "",
                tableId);
    }

    /**
     * Requests all three amounts again when any of them is missing or gross differs from net plus
     * tax. BigDecimal.valueOf builds each value from the double's shortest decimal string, so 0.1
     * + 0.2 compares equal to 0.3, which plain double addition would not. compareTo ignores scale,
     * so 123.0 and 123.00 count as equal.
     */
    private List<OpenAIOcrKeyDto> validateInvoiceAmounts(Map<String, Object> extractedOcrData) {
        List<OpenAIOcrKeyDto> result = new LinkedList<>();
        Double netAmount = (Double) extractedOcrData.get(ValdadorOcrKey.INVOICE_SUB_TOTAL_AMOUNT.getKey());
        Double taxAmount = (Double) extractedOcrData.get(ValdadorOcrKey.INVOICE_TOTAL_TAX_AMOUNT.getKey());
        Double grossAmount = (Double) extractedOcrData.get(ValdadorOcrKey.INVOICE_INVOICE_TOTAL_AMOUNT.getKey());
        // For example, net 100.0, tax 23.0 and gross 123.0 add nothing, while gross 123.01 adds
        // all three keys.
        if (netAmount == null || taxAmount == null || grossAmount == null
                || BigDecimal.valueOf(grossAmount).compareTo(BigDecimal.valueOf(netAmount).add(BigDecimal.valueOf(taxAmount))) != 0) {
            result.add(valdadorOcrKeyToOpenAIOcrKeyDto(ValdadorOcrKey.INVOICE_SUB_TOTAL_AMOUNT, ""));
            result.add(valdadorOcrKeyToOpenAIOcrKeyDto(ValdadorOcrKey.INVOICE_TOTAL_TAX_AMOUNT, ""));
            result.add(valdadorOcrKeyToOpenAIOcrKeyDto(ValdadorOcrKey.INVOICE_INVOICE_TOTAL_AMOUNT, ""));
        }
        return result;
    }

    /**
     * The loop runs over extraFieldEnums.length, so the other three arrays must be at least that
     * long. The same key string is passed as both of the first two arguments.
     */
    private List<OpenAIOcrKeyDto> buildExtraFields(String[] extraFieldsKey, Variable[] extraFieldVariable, String[] extraFieldEnums, FunctionCall[] extraFieldPattern) {
        return IntStream.range(0, extraFieldEnums.length)
                .mapToObj(i -> OpenAIOcrKey.createOpenAiKey(
                        extraFieldsKey[i],
                        extraFieldsKey[i],
                        extraFieldVariable[i].getType(),
                        extraFieldEnums[i],
                        extraFieldPattern[i] == null ? "" : (String) extraFieldPattern[i].call())
                )
                .collect(Collectors.toList());
    }

    /**
     * Removes the "context:" prefix from each context variable id and looks it up as a known key.
     * Ids with no matching key are skipped.
     */
    private List<OpenAIOcrKeyDto> getOpenAiFieldsFromFunctions(List<FunctionCall> functionCalls) {
        List<ContextVariable<?>> contextVariables = functionCalls.stream()
                .map(FunctionCall::getContextVariables)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return contextVariables.stream()
                .map(variable -> OpenAIOcrKey.findKeysById(variable.getId().replace("context:", "")))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Builds an entry for every invoice table column under INVOICE_Items. It keeps only those
     * whose getName matches a basic key name or a context variable id without its "context:"
     * prefix.
     */
    private List<OpenAIOcrKeyDto> getInvoiceTableFields(List<String> basicKeysNames, List<FunctionCall> functionCalls) {
        List<OpenAIOcrKeyDto> allInvoiceTableFields = OcrKey.streamInvoiceTable(ValdadorOcrKey.class)
                .map(valdadorOcrKey -> valdadorOcrKeyToOpenAIOcrKeyDto(valdadorOcrKey, "INVOICE_Items"))
                .collect(Collectors.toList());
        List<String> contextVariablesNames = functionCalls.stream()
                .map(FunctionCall::getContextVariables)
                .flatMap(Collection::stream)
                .map(variable -> variable.getId().replace("context:", ""))
                .collect(Collectors.toList());
        return allInvoiceTableFields.stream()
                .filter(field -> basicKeysNames.contains(field.getName()) || contextVariablesNames.contains(field.getName()))
                .collect(Collectors.toList());
    }

    /**
     * Keeps list order, drops entries with a null id, and keeps only the first entry for each id,
     * since HashSet.add returns false for an id already seen.
     */
    public static List<OpenAIOcrKeyDto> removeDuplicatesById(List<OpenAIOcrKeyDto> list) {
        Set<String> seenIds = new HashSet<>();
        return list.stream()
                .filter(item -> item.getId() != null && seenIds.add(item.getId()))
                .collect(Collectors.toList());
    }

    public Map<String, Object> getOpenAiData(DocumentContext documentContext, Map<String, Object> extractedOcrData, List<OpenAIOcrKeyDto> openAiFields, ValdadorOcrData valdadorOcrData) {
        try {
            // With nothing to request, there is no cache read, external call or save.
            if (openAiFields.isEmpty()) {
                return Collections.emptyMap();
            }

            StructuredJsonData extraInvoiceFields = readOpenAiCacheData(valdadorOcrData);

            // The cache is reused only if every requested id appears as a header key or as a
            // column in some row of any table.
            if (!containsAllKeys(extraInvoiceFields, openAiFields)) {
                extraInvoiceFields = readInvoiceUsingOpenAI(documentContext, extractedOcrData, openAiFields, valdadorOcrData.getPcmConfigId());

                // The fresh result's raw JSON and the current time are written to the record,
                // which restarts the freshness window.
                saveOpenAiCacheData(valdadorOcrData, extraInvoiceFields.getJsonRaw());
            }

            Map<String, Object> result = new LinkedHashMap<>();
            // Table columns are flattened into one string per column, so every table field value
            // below is the semicolon-joined list of that column's row values.
            Map<String, Map<String, String>> mergedAllTablesFromOpenAiResponse = mergeAllTables(extraInvoiceFields.getTables());

            for (OpenAIOcrKeyDto openAiField : openAiFields) {
                String key = openAiField.getName();
                Object value;

                // Fields without a table name are read from the header map by id. Table fields are
                // read from their table's merged column map.
                if (StringUtils.isBlank(openAiField.getTableName())) {
                    String rawValue = extraInvoiceFields.getHeaderFields().get(openAiField.getId());
                    value = openAiField.getTargetType().convert(rawValue);
                } else {
                    // If the response has no table under this name, get returns null, the next get
                    // throws, and the catch returns an empty map for all fields.
                    String tableValue = mergedAllTablesFromOpenAiResponse.get(openAiField.getTableName()).get(openAiField.getId());
                    value = openAiField.getTargetType().convert(tableValue);
                }

                // LinkedHashMap keeps the field order. Two fields with the same name leave the
                // last converted value.
                result.put(key, value);
            }

            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.emptyMap();
        }
    }

    /**
     * Collects available keys from header keys and the keys of every row in every table,
     * regardless of table. A column id found in any table therefore counts. An empty field list
     * gives true.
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


    private StructuredJsonData readOpenAiCacheData(ValdadorOcrData valdadorOcrData) {
        Date openAiLastUpdateDate = valdadorOcrData.getOpenAiLastUpdateDate();
        // Content counts as fresh only if its update date is after now minus the lifetime. A
        // missing date or stale content falls through to an empty result.
        if (openAiLastUpdateDate != null && openAiLastUpdateDate.after(new Date(System.currentTimeMillis() - OPEN_AI_CACHE_LIFETIME))) {
            try {
                return valdadorOcrService.convertJSONToStructuredJsonData(valdadorOcrData.getOpenAiContent());
            } catch (JsonProcessingException e) {
                // Unparseable cached JSON is logged and treated like a miss, so getOpenAiData
                // fetches again.
                log.warn("JSON OpenAi cache data reading error", e);
            }
        }
        return StructuredJsonData.builder().build();
    }

    private void saveOpenAiCacheData(ValdadorOcrData valdadorOcrData, String jsonToSave) {
        valdadorOcrData.setOpenAiLastUpdateDate(new Date());
        valdadorOcrData.setOpenAiContent(jsonToSave);
        // The record is persisted right away, so later calls within the lifetime can reuse this
        // content.
        dataService.update(valdadorOcrData);
    }


    private StructuredJsonData readInvoiceUsingOpenAI(DocumentContext documentContext, Map<String, Object> extractedOcrData,
                                                      List<OpenAIOcrKeyDto> openAiFields, String pcmConfig) {
        try {
            // Sends only scalar values whose key starts with "INVOICE": nulls, empty strings and
            // arrays are left out. Every "INVOICE_" in the key is removed, and non-string values
            // become their toString text. For example, "INVOICE_InvoiceId" becomes "InvoiceId". If
            // two keys end up the same after removal, Collectors.toMap throws and the catch
            // applies.
            Map<String, Object> invoiceHeaderData = extractedOcrData.entrySet().stream()
                    .filter(entry -> entry.getKey().startsWith("INVOICE"))
                    .filter(entry -> entry.getValue() != null && (!(entry.getValue() instanceof String) || !((String) entry.getValue()).isEmpty()))
                    .filter(entry -> !entry.getValue().getClass().isArray())
                    .collect(Collectors.toMap(entry -> entry.getKey().replace("INVOICE_", ""),
                            entry -> entry.getValue() instanceof String ? entry.getValue() : entry.getValue().toString()
                    ));
            // The full document text is taken from the analysis JSON at $.analyzeResult.content.
            String invoiceContent = documentContext.read("$.analyzeResult.content");
            // A blank pcmConfig uses the default configuration file; otherwise the named
            // configuration is read.
            ValdadorOcrConfigurationDto configurationDto = StringUtils.isBlank(pcmConfig) ? ocrConfigurationService.readConfigurationFile().getValdadorOcr() :
                    ocrConfigurationService.readConfigurationFile(pcmConfig).getValdadorOcr();
            return valdadorOcrService.readExtraInvoiceFields(configurationDto, invoiceContent, invoiceHeaderData, openAiFields);
        } catch (Exception e) {
            // On any failure an empty StructuredJsonData is returned, and getOpenAiData still
            // saves its raw JSON to the cache.
            log.error(e.getMessage(), e);
            return StructuredJsonData.builder().build();
        }
    }

    /**
     * Replaces each table's list of rows with one map from column id to the joined values of that
     * column.
     */
    private Map<String, Map<String, String>> mergeAllTables(Map<String, List<Map<String, Object>>> tables) {
        Map<String, Map<String, String>> result = new HashMap<>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : tables.entrySet()) {
            result.put(entry.getKey(), mergeMaps(entry.getValue()));
        }
        return result;
    }

    /**
     * Joins each column's values with ";" in row order. A null value becomes "", and semicolons
     * inside values become commas, so ";" only ever separates rows. For example, rows {A:"1"} and
     * {A:"2;x"} give A = "1;2,x". A column missing from a row adds nothing, so positions in the
     * joined string do not always match row numbers.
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
}
