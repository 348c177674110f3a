package org.zensaria.library.local.metadata.extractor.video;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zensaria.i18n.Language;

/**
 * Languages the online video metadata sources can deliver.
 */
public class MetadataLanguages {

    public static final String DEFAULT_LANGUAGE_CODE = "en";

    private static final List<Language> languages = Collections.unmodifiableList(Arrays.asList(new Language("cs", "Čeština"),
            new Language("da", "Dansk"), new Language("de", "Deutsch"), new Language("el", "ελληνικά"), new Language("en", "English"),
            new Language("es", "Español"), new Language("fi", "Suomi"), new Language("fr", "Français"), new Language("he", "עברית"),
            new Language("hr", "Hrvatski"), new Language("hu", "Magyar"), new Language("it", "Italiano"), new Language("ja", "日本語"),
            new Language("ko", "한국어"), new Language("nl", "Nederlands"), new Language("no", "Norsk"), new Language("pl", "Polski"),
            new Language("pt", "Português"), new Language("ru", "Pусский язык"), new Language("sl", "Slovenščina"), new Language("sv", "Svenska"),
            new Language("tr", "Türkçe"), new Language("zh", "中文")));

    public static List<Language> getLanguages() {
        return languages;
    }
}
