package com.dalralix.login.localization;

import com.dalralix.login.controller.Language;

import java.awt.Font;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Texts of the login dialog by key, from the bundle "localization/messages" in the current
 * language. Registered components are localized again when the language changes.
 */
public final class LocalizationManager {

    private static final String BUNDLE = "localization/messages";

    private static volatile Language currentLanguage = Language.ENGLISH;
    private static final List<WeakReference<Localizable>> LOCALIZABLES = new ArrayList<WeakReference<Localizable>>();

    private LocalizationManager() {
    }

    private static ResourceBundle getBundle(Language language) {
        return ResourceBundle.getBundle(BUNDLE, language.getLocale(), LocalizationManager.class.getClassLoader());
    }

    /**
     * The text for the key in the current language; the key itself when no text is known.
     */
    public static String getText(String key) {
        return getTextForLang(currentLanguage, key);
    }

    private static String getTextForLang(Language language, String key) {
        if (key == null) {
            return null;
        }
        try {
            return getBundle(language).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getTextWithArguments(String key, Object... args) {
        return getTextForLangWithArgs(currentLanguage, key, args);
    }

    public static String getTextForLangWithArgs(Language language, String key, Object... args) {
        String text = getTextForLang(language, key);
        if (args == null || args.length == 0) {
            return text;
        }
        return MessageFormat.format(text.replace("'", "''"), args);
    }

    /**
     * The arguments are keys themselves and are localized before they are put in.
     */
    public static String getTextWithArgumentKeys(String key, Object... argKeys) {
        Object[] args = new Object[argKeys == null ? 0 : argKeys.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = argKeys[i] == null ? null : getText(String.valueOf(argKeys[i]));
        }
        return getTextWithArguments(key, args);
    }

    public static synchronized void addLocalizable(Localizable localizable) {
        LOCALIZABLES.add(new WeakReference<Localizable>(localizable));
        localizable.localize();
    }

    public static void changeLanguage(Language language) {
        if (language == null) {
            return;
        }
        currentLanguage = language;
        fireLanguageChanged();
    }

    public static Language getCurrentLanguage() {
        return currentLanguage;
    }

    public static Language getLanguage() {
        return currentLanguage;
    }

    /**
     * Localizes every registered component again, on the event dispatch thread.
     */
    public static void fireLanguageChanged() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<Localizable> alive = new ArrayList<Localizable>();
                synchronized (LocalizationManager.class) {
                    for (Iterator<WeakReference<Localizable>> i = LOCALIZABLES.iterator(); i.hasNext();) {
                        Localizable localizable = i.next().get();
                        if (localizable == null) {
                            i.remove();
                        } else {
                            alive.add(localizable);
                        }
                    }
                }
                for (Localizable localizable : alive) {
                    localizable.localize();
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * The look and feel's label font in the given size.
     */
    public static Font getDefaultFont(int size) {
        Font font = UIManager.getFont("Label.font");
        if (font == null) {
            font = new Font(Font.DIALOG, Font.PLAIN, size);
        }
        return font.deriveFont((float) size);
    }
}
