package com.valdador.pwfl.web.ui;

/** Stand-in for the host platform: icons of the Divante set. */
public enum DivanteIcon implements Icon {
    DOCUMENT
}
