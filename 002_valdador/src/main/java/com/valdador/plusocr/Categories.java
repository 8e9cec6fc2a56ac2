/*
 * Gives each settings category a display name translated from its message key. The translator is
 * looked up once and then shared by all constants.
 */
package com.valdador.plusocr;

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
	private final String name;
	
	private Categories(String name) {
		this.name = name;
	}

	/**
	 * On the first call the translator for this enum is fetched and stored in the static field,
	 * and later calls for any constant reuse it. The stored key, such as "categories.general", is
	 * then passed to getMessage.
	 */
	public String getName() {
		if (null == translator) {
			translator = Translators.get(Categories.class);
		}
		return translator.getMessage(this.name);
	}
	
}
