package com.valdador.pwfl.web.ui;

/** Stand-in for the host platform: an icon a component is shown with. */
public interface Icon {
}
