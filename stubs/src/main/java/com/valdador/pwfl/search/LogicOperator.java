package com.valdador.pwfl.search;

/** Stand-in for the host platform: how the filters of a group are joined. */
public enum LogicOperator {
    OR
}
