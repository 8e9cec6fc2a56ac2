package com.valdador.pwfl.web.ui;

/** Stand-in for the host platform: icons of the Silk set. */
public enum SilkIconPack implements Icon {
    APPLICATION_FORM
}
