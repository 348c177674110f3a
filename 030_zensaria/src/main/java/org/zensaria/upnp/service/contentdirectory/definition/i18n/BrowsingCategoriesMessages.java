/*
 * Looks up localized browsing-category labels in a resource bundle and formats them with
 * MessageFormat arguments. Two bundles are kept in static state: an English bundle loaded once as
 * the fallback, and a selected bundle. The selected bundle is chosen at class load from the
 * configured preferred browse-menu language and can be replaced later through loadLocale.
 * getMessage reads the selected bundle first and falls back to English only when the key is
 * missing there.
 */
package org.zensaria.upnp.service.contentdirectory.definition.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.zensaria.config.Configuration;
import org.zensaria.i18n.GetLocalizationMessageBundleControl;
import org.zensaria.i18n.Language;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowsingCategoriesMessages {
    private static final Logger log = LoggerFactory.getLogger(BrowsingCategoriesMessages.class);

    /**
     * Replaced by each loadLocale call and read by getMessage.
     */
    private static ResourceBundle selectedRb;
    private static ResourceBundle defaultRb;
    private static Locale defaultLocale = Locale.ENGLISH;
    private static final String BUNDLE = "org.zensaria.upnp.service.contentdirectory.definition.i18n.browsingCategories";
    private static ResourceBundle.Control control = new GetLocalizationMessageBundleControl();

    static {
        defaultRb = ResourceBundle.getBundle(BUNDLE, defaultLocale, control);
        loadLocale(Language.getLocale(Configuration.getBrowseMenuPreferredLanguage()));
    }

    /**
     * Example: if the selected bundle lacks key k, getString throws MissingResourceException and k
     * is formatted from the English bundle instead. If the English bundle lacks k too, that second
     * exception reaches the caller.
     */
    public static String getMessage(String key, Object... args) {
        if (selectedRb == null) {
            loadLocale(defaultLocale);
        }
        String result = null;
        try {
            result = MessageFormat.format(selectedRb.getString(key), args);
        } catch (MissingResourceException e) {
            result = MessageFormat.format(defaultRb.getString(key), args);
        }
        return result;
    }

    public static void loadLocale(Locale locale) {
        selectedRb = ResourceBundle.getBundle(BUNDLE, locale, control);
        log.info(String.format("Loaded browsing categories message bundle for locale: %s", locale.toString()));
    }
}
