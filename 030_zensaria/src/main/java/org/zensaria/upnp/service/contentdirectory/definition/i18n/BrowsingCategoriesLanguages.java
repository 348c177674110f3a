/*
 * Holds the fixed, ordered list of languages offered for browsing-category labels. Each entry
 * pairs a language code with that language's own display name. The list is filled once by the
 * static initializer when the class loads, and getLanguages hands out that same list object to
 * every caller. DEFAULT_LANGUAGE_CODE names the fallback code, which matches the "en" entry
 * registered below.
 */
package org.zensaria.upnp.service.contentdirectory.definition.i18n;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.i18n.Language;

public class BrowsingCategoriesLanguages {
    /**
     * Fallback code. It matches the "en" entry added in the static block, so it corresponds to one
     * of the listed languages.
     */
    public static final String DEFAULT_LANGUAGE_CODE = "en";

    /**
     * One shared list, built at class load. The order of the add calls below is the order callers
     * see. It is not wrapped as unmodifiable, so a change made by any caller is visible to all.
     */
    private static List<Language> languages = new ArrayList<>();

    static {
        // Codes mix bare language tags such as "de" with region-qualified ones such as "es-419" or
        // "pt-BR". A regional variant sits next to its base language, so the order is roughly, but
        // not strictly, alphabetical by code (for example "el" comes after "es-419").
        languages.add(new Language("ar", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629"));
        languages.add(new Language("bg", "\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438 \u0435\u0437\u0438\u043a"));
        languages.add(new Language("ca", "Català"));
        languages.add(new Language("cs", "Čeština"));
        languages.add(new Language("da", "Dansk"));
        languages.add(new Language("de", "Deutsch"));
        languages.add(new Language("en", "English"));
        languages.add(new Language("es", "Español"));
        languages.add(new Language("es-419", "Español (Latin America)"));
        languages.add(new Language("el", "ελληνικά"));
        languages.add(new Language("et-EE", "Eesti"));
        languages.add(new Language("fi", "Suomi"));
        languages.add(new Language("fr", "Français"));
        languages.add(new Language("grk", "Greek languages"));
        languages.add(new Language("gsw-CH", "Schwyzerdütsch"));
        languages.add(new Language("he", "עברית"));
        languages.add(new Language("hr", "Hrvatski"));
        languages.add(new Language("hu", "Magyar"));
        languages.add(new Language("id", "Bahasa Indonesia"));
        languages.add(new Language("it", "Italiano"));
        languages.add(new Language("ja-JP", "日本語"));
        languages.add(new Language("ko", "한국어"));
        languages.add(new Language("lt", "Lietuvių kalba"));
        languages.add(new Language("lv", "Latviešu valoda"));
        languages.add(new Language("mk", "\u043c\u0430\u043a\u0435\u0434\u043e\u043d\u0441\u043a\u0438 \u0458\u0430\u0437\u0438\u043a"));
        languages.add(new Language("nl", "Nederlands"));
        languages.add(new Language("nl-BE", "Nederlands (Belgium)"));
        languages.add(new Language("no", "Norsk"));
        languages.add(new Language("pl", "Polski"));
        languages.add(new Language("pt-PT", "Português"));
        languages.add(new Language("pt-BR", "Português (Brazil)"));
        languages.add(new Language("ro", "Română"));
        languages.add(new Language("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439 \u044f\u0437\u044b\u043a"));
        languages.add(new Language("sk", "Slovenčina"));
        languages.add(new Language("sl", "Slovenščina"));
        languages.add(new Language("sv", "Svenska"));
        languages.add(new Language("sr", "\u0441\u0440\u043f\u0441\u043a\u0438 \u0458\u0435\u0437\u0438\u043a"));
        languages.add(new Language("ta", "தமிழ்"));
        languages.add(new Language("tr", "Türkçe"));
        languages.add(new Language("uk", "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430 \u043c\u043e\u0432\u0430"));
        languages.add(new Language("zh-CN", "中文 (Simplified)"));
        languages.add(new Language("zh-HK", "中文 (Traditional)"));

    }

    /**
     * Returns the shared list itself, not a copy, so adding or removing through the result changes
     * the catalogue for the whole program.
     */
    public static List<Language> getLanguages() {
        return languages;
    }
}
