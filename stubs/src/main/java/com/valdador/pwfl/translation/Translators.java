package com.valdador.pwfl.translation;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the host platform: translators by bundle name or by class (bundle named as the
 * class). A message comes from the bundle when one is on the classpath, else it is the key itself.
 * Works without a running host (the plug-in calls it while its classes initialise).
 */
public final class Translators {
    private Translators() {
    }

    public static Translator get(String bundleName) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return translator(bundleName, loader != null ? loader : Translators.class.getClassLoader());
    }

    public static Translator get(Class<?> type) {
        return translator(type.getName(), type.getClassLoader());
    }

    private static Translator translator(String bundleName, ClassLoader loader) {
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
        } catch (MissingResourceException | IllegalArgumentException e) {
            bundle = null;
        }
        ResourceBundle found = bundle;
        return key -> found != null && key != null && found.containsKey(key) ? found.getString(key) : key;
    }
}
