/*
 * Holds a static registry of OpenAI extraction field definitions and helpers that build, look up
 * and adapt them. Each entry maps a field id and target name to a JSON-schema-like type, format,
 * allowed values, regex pattern and an optional table name. The pattern of the original invoice
 * number field carries a placeholder. `injectInvoiceId` swaps in the real invoice id, so callers
 * should apply it to copies from `findKeysByNames`.
 */
package com.valdador.plusocr.suncodeocr.domain;

import com.valdador.plusocr.suncodeocr.dto.OpenAIOcrKeyDto;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class OpenAIOcrKey {
    /**
     * findKeysById returns these same DTO instances; findKeysByNames returns copies, so the
     * invoice id injected into them does not stay in the registry.
     */
    public static final List<OpenAIOcrKeyDto> basicFields = new LinkedList<>();

    static {
        basicFields.add(createOpenAiKey(
                "typ_faktury", "INVOICE_InvoiceType", Types.STRING,
                Arrays.asList("Zwykła", "Korekta"),
                ""
        ));
        // Negative lookahead rejects a value equal to the placeholder. Once `injectInvoiceId`
        // replaces the placeholder with the real invoice id, the field rejects the invoice's own
        // number.
        basicFields.add(createOpenAiKey(
                "numer_faktury_pierwotnej", "INVOICE_OriginalInvoiceNumber", Types.STRING,
                Collections.emptyList(), "^(?!" + ValdadorOcrKey.INVOICE_INVOICE_ID.getKey() + "$).+$"
        ));
        basicFields.add(createOpenAiKey(
                "sale_date", "INVOICE_SaleDate", Types.DATE,
                Collections.emptyList(), "")
        );
        // Uses the String overload, where "" splits into [""], so `enumValues` is a one-element
        // list holding an empty string rather than an empty list.
        basicFields.add(createOpenAiKey(
                "numer_zamowienia", "INVOICE_OrderNumber", Types.STRING,
                "", "")
        );
        basicFields.add(createOpenAiKey(
                "podzielona_platnosc", "INVOICE_SplitPayment", Types.STRING,
                Arrays.asList("Tak", "Nie"), "")
        );
        basicFields.add(createOpenAiKey(
                "sposob_platnosci", "INVOICE_PaymentMethod", Types.STRING,
                Arrays.asList("Przelew", "Gotówka", "Karta", "Inna"), "")
        );
        // The sixth argument ties this field to the `INVOICE_Items` table. `STRING_ARRAY` is not
        // numeric, so the schema type becomes "string".
        basicFields.add(createOpenAiKey(
                "order_number", "INVOICE_OrderNumberFromInvoiceTable", Types.STRING_ARRAY,
                Collections.emptyList(), "", "INVOICE_Items")
        );
    }

    /**
     * Results follow registry order, not the order of `names`. Unknown names are skipped, and
     * repeated names yield one copy.
     */
    public static List<OpenAIOcrKeyDto> findKeysByNames(List<String> names) {
        return basicFields.stream()
                .filter(f -> names.contains(f.getName()))
                .map(f -> f.toBuilder().build())
                .collect(Collectors.toList());
    }

    /**
     * Matches on exact id equality and returns the first entry, or empty when none matches.
     */
    public static Optional<OpenAIOcrKeyDto> findKeysById(String id) {
        return basicFields.stream()
                .filter(f -> f.getId().equals(id))
                .findFirst();
    }

    /**
     * Edits patterns in place on the given DTOs.
     */
    public static void injectInvoiceId(List<OpenAIOcrKeyDto> fields, String invoiceId) {
        // A blank id leaves every pattern, including the placeholder, unchanged.
        if (StringUtils.isBlank(invoiceId)) return;

        for (OpenAIOcrKeyDto dto : fields) {
            if (dto.getPattern().contains(ValdadorOcrKey.INVOICE_INVOICE_ID.getKey())) {
                // `String.replace` substitutes every occurrence of the placeholder in the pattern.
                dto.setPattern(dto.getPattern().replace(ValdadorOcrKey.INVOICE_INVOICE_ID.getKey(), invoiceId));
            }
        }
    }

    public static OpenAIOcrKeyDto createOpenAiKey(String id, String name, Type<?> targetType, String enums, String pattern) {
        // A null string gives [""]. Otherwise entries are split on the pipe, so "A | B" becomes
        // ["A ", " B"] before trimming.
        List<String> enumsList = enums == null
                ? Arrays.asList("")
                : Arrays.asList(enums.split("\\|"));
        // The `Arrays.asList` list is fixed-size but supports element replacement, so trimming
        // each entry in place works.
        enumsList.replaceAll(String::trim);
        return createOpenAiKey(id, name, targetType, enumsList, pattern);
    }

    public static OpenAIOcrKeyDto createOpenAiKey(String id, String name, Type<?> targetType, List<String> enums, String pattern) {
        return createOpenAiKey(id, name, targetType, enums, pattern, "");
    }

    public static OpenAIOcrKeyDto createOpenAiKey(String id, String name, Type<?> targetType, List<String> enums, String pattern, String tableName) {
        // The description key is derived from the name, for example `INVOICE_SaleDate` gives
        // `plusocr.suncodeocr.openai.context.desc.INVOICE_SaleDate`.
        return OpenAIOcrKeyDto.builder()
                .id(id)
                .name(name)
                .type(isNumeric(targetType)? "number" : "string")
                .format(getFormat(targetType))
                .enumValues(enums)
                .pattern(pattern)
                .targetType(targetType)
                .tableName(tableName)
                .descriptionKey("plusocr.suncodeocr.openai.context.desc." + name)
                .build();
    }

    /**
     * Compares by identity with the `Types` constants. Integer and float types, scalar or array,
     * map to "number", and everything else maps to "string".
     */
    private static boolean isNumeric(Type<?> type) {
        return type == Types.INTEGER || type == Types.INTEGER_ARRAY || type == Types.FLOAT || type == Types.FLOAT_ARRAY;
    }

    /**
     * Date types map to "date" and datetime types to "date-time", each for both scalar and array
     * forms. All other types get an empty format.
     */
    private static String getFormat(Type<?> type) {
        if (type == Types.DATE || type == Types.DATE_ARRAY) {
            return "date";
        } else if (type == Types.DATETIME || type == Types.DATETIME_ARRAY) {
            return "date-time";
        } else {
            return "";
        }
    }
}
