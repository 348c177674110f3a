package org.zensaria.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Finds message bundles named with language tags, as the translation files are named:
 * browsingCategories_pt-BR.properties, browsingCategories_en.properties, read as UTF-8. There is no
 * fallback to the JVM's default locale.
 */
public class GetLocalizationMessageBundleControl extends ResourceBundle.Control {

    @Override
    public List<String> getFormats(String baseName) {
        return Collections.singletonList("java.properties");
    }

    @Override
    public String toBundleName(String baseName, Locale locale) {
        if (locale == null || Locale.ROOT.equals(locale)) {
            return baseName;
        }
        return baseName + "_" + locale.toLanguageTag();
    }

    @Override
    public Locale getFallbackLocale(String baseName, Locale locale) {
        return null;
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        URL url = loader.getResource(resourceName);
        if (url == null) {
            return null;
        }
        URLConnection connection = url.openConnection();
        if (reload) {
            connection.setUseCaches(false);
        }
        try (InputStream is = connection.getInputStream()) {
            return new PropertyResourceBundle(new InputStreamReader(is, StandardCharsets.UTF_8));
        }
    }
}
