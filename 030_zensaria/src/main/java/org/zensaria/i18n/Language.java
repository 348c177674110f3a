package org.zensaria.i18n;

import java.util.Locale;

/**
 * A language offered to users: its code (a language tag such as "en" or "pt-BR") and its name.
 */
public class Language {

    private final String code;
    private final String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The locale of a language code such as "en" or "pt-BR".
     */
    public static Locale getLocale(String code) {
        return Locale.forLanguageTag(code);
    }
}
