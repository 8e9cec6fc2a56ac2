/*
 * Holds shared value formatters as UnaryOperator constants, so they can be passed where a
 * formatting function is expected.
 */
package com.valdador.plusocr.suncodeocr.domain;

import java.util.function.UnaryOperator;

public class Formatters {

    private Formatters() {
    }

    /**
     * Strips whitespace, dots and hyphens from strings, so "12-34.5 6" becomes "123456". Null and
     * non-string values come back unchanged.
     */
    public static final UnaryOperator<Object> REMOVE_SPACES_DOTS_AND_DASHES = (input) -> {
        if(input == null) {
            return null;
        }
        else if(input instanceof String) {
            return ((String) input).replaceAll("[\\s.-]", "");
        } else
            return input;
    };
}
