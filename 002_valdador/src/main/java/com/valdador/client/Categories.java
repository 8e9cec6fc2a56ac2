/*
 * Each enum constant holds a message key, and getName turns that key into display text. It does
 * this through a Translator that is fetched once from Translators and kept in a static field
 * shared by every constant.
 */
package com.valdador.client;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum Categories implements Category {
    APPEARANCE("categories.appearance"),
    GENERAL("categories.general"),
    COMMENTS("categories.comments"),
    DATABASE("categories.database"),
    DOCUMENTS("categories.documents"),
    USER("categories.user"),
    TABLE("categories.table"),
    SCANNING("categories.skanujto");
    private static Translator translator;
    private String name;

    Categories(String name) {
        this.name = name;
    }


    @Override
    public String getName() {
        // The first getName call on any constant fills the cache, and every later call on any
        // constant reuses that same Translator.
        if (null == translator) {
            translator = Translators.get(Categories.class);
        }
        return translator.getMessage(name);
    }

}
