package com.valdador.pwfl.search;

/** Stand-in for the host platform: how a search filter compares its column with its value. */
public enum FilterOperator {
    EQ
}
