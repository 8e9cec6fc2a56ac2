package com.valdador.pwfl.core.type;

/** Stand-in for the host platform: the column types of a {@code TableStore} (named as the {@link Types} constants). */
public enum BasicTypes {
    STRING, INTEGER, FLOAT
}
