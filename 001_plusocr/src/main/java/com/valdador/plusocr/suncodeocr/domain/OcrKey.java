/*
 * Describes one field to read from a JSON analysis result held in a DocumentContext, and gives
 * each implementing enum shared lookup, translation and extraction logic. getValue builds JsonPath
 * expressions under ROOT from the key's array and node paths. It converts what it finds with the
 * key's Type, replaces semicolons with commas in string values, then runs format. The static
 * stream helpers list an enum's constants, and streamInvoiceTable keeps only those whose key
 * starts with INVOICE_TABLE_ID.
 */
package com.valdador.plusocr.suncodeocr.domain;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.PathNotFoundException;
import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.util.Collection;
import java.util.stream.Stream;

public interface OcrKey {
    String INVOICE_TABLE_ID = "INVOICE_Items";
    String SEMICOLON_REPLACE_CHAR = ",";
    String ROOT = "$.analyzeResult.documents[0].fields";
    /**
     * Selects every entry of the Items value array. Array keys flagged by isInvoiceTableKey take
     * their element count from here instead of from arrayPath.
     */
    String INVOICE_TABLE_PATH = "$.analyzeResult.documents[0].fields.Items.valueArray[*]";

    static <T extends Enum<T> & OcrKey> Stream<T> stream(Class<T> clazz) {
        return Stream.of(clazz.getEnumConstants());
    }

    static <T extends Enum<T> & OcrKey> Stream<T> streamInvoiceTable(Class<T> clazz) {
        return Stream.of(clazz.getEnumConstants())
                .filter(key -> key.getKey().startsWith(INVOICE_TABLE_ID));
    }

    Type<?> getType();
    String getKey();
    String getArrayPath();
    String getNodePath();
    boolean isValid(Object value);
    Object format(Object value);
    boolean isInvoiceTableKey();

    Translator TRANSLATOR = Translators.get("com.valdador.plugin-plusocr");

    /**
     * Both description methods put the same prefix before getKey. They must keep that prefix
     * identical, or getDescription will look up a different key than the one getDescriptionKey
     * reports.
     */
    default String getDescriptionKey() {
        return "plusocr.suncodeocr.context.desc." + getKey();
    }

    default String getDescription() {
        return TRANSLATOR.getMessage("plusocr.suncodeocr.context.desc." + getKey());
    }

    default Object getValue(DocumentContext documentContext) {
        Type<?> type = getType();
        String arrayPath = getArrayPath();
        String nodePath = getNodePath();
        try {
            Object returnValue;
            // For array types, a collection is read only to learn how many elements exist. Each
            // element's node is then read separately by its index.
            if(type.javaType().isArray()) {
                Object[] results = isInvoiceTableKey()
                                ? ((Collection<?>) documentContext.read(INVOICE_TABLE_PATH)).toArray()
                                : ((Collection<?>) documentContext.read(ROOT + "." + arrayPath)).toArray();
                Object[] returnValues = new Object[results.length];
                for (int i = 0; i < results.length; i++) {
                    Type<?> elementType = ((ArrayType) type).getElementType();
                    if(results[i] != null) {
                        // replace '*' with index in a path
                        String arrayIndexPath = arrayPath.replaceFirst("\\*", String.valueOf(i));
                        try {
                            Object value = elementType.read(documentContext.read(ROOT + "." + arrayIndexPath + "." + nodePath));
                            returnValues[i] = removeSemicolons(value);
                        } catch (PathNotFoundException e) {
                            returnValues[i] = elementType.defaultValue();
                        }
                    } else {
                        returnValues[i] = elementType.defaultValue();
                    }
                }
                returnValue = type.read(returnValues);
            }
            else {
                returnValue = type.read(removeSemicolons(documentContext.read(ROOT + "." + nodePath)));
            }
            return format(returnValue);
        } catch (Exception e) {
            return type.defaultValue();
        }
    }

    /**
     * Only string values change, so "a;b" becomes "a,b"; other values pass through as they are.
     */
    default Object removeSemicolons(Object value) {
        if(value instanceof String)
            return value.toString().replace(";", SEMICOLON_REPLACE_CHAR);
        else
            return value;
    }
}
