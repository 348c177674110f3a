package com.dalralix.login.controller;

import com.dalralix.login.localization.LocalizationManager;

import java.util.Locale;

/**
 * The languages of the login dialog. The name shown in the language choice is the localized
 * text of the language's key.
 */
public enum Language {
    BULGARIAN("menu.item.lang.bulgarian", new Locale("bg")),
    ENGLISH("menu.item.lang.english", Locale.ENGLISH),
    GERMAN("menu.item.lang.german", Locale.GERMAN),
    HUNGARIAN("menu.item.lang.hungarian", new Locale("hu")),
    FRENCH("menu.item.lang.french", Locale.FRENCH),
    RUSSIAN("menu.item.lang.russian", new Locale("ru")),
    CHINESE("menu.item.lang.china", Locale.CHINESE),
    SPANISH("menu.item.lang.spanish", new Locale("es")),
    ITALIAN("menu.item.lang.italian", Locale.ITALIAN),
    JAPANESE("menu.item.lang.japanese", Locale.JAPANESE),
    ARABIC("menu.item.lang.arabic", new Locale("ar")),
    PORTUGUESE("menu.item.lang.portuguese", new Locale("pt")),
    POLISH("menu.item.lang.polish", new Locale("pl")),
    CZECH("menu.item.lang.czech", new Locale("cs")),
    TURKISH("menu.item.lang.turkish", new Locale("tr")),
    GEORGIAN("menu.item.lang.georgian", new Locale("ka")),
    AZERBAIJANI("menu.item.lang.azerbaijan", new Locale("az")),
    ROMANIAN("menu.item.lang.romanian", new Locale("ro")),
    PERSIAN("menu.item.lang.farsi", new Locale("fa")),
    UKRAINIAN("menu.item.lang.ukrainian", new Locale("uk")),
    KOREAN("menu.item.lang.korean", Locale.KOREAN);

    private final String key;
    private final Locale locale;

    Language(String key, Locale locale) {
        this.key = key;
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return LocalizationManager.getText(key);
    }
}
