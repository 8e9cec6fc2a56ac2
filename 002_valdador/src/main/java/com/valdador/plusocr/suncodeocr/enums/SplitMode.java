/*
 * Each split mode carries a string returned by getValue. PAGE maps to "perPage" rather than to its
 * constant name.
 */
package com.valdador.plusocr.suncodeocr.enums;

public enum SplitMode {
    NONE("none"),
    AUTO("auto"),
    PAGE("perPage");

    private final String value;

    public String getValue() {
        return value;
    }

    private SplitMode(String value) {
        this.value = value;
    }
}
