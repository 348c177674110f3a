package com.elratia.common.core.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Reads the texts of one class from its package's bundle. A class a.b.Cls reads the bundle
 * a.b.BResources (the package's last name, capitalised, plus "Resources") under the keys
 * "Cls_text_key" (getText) and "Cls_msg_key" (getMsg, formatted with MessageFormat). The standard
 * texts shared by all classes (getStdMsg) come from com.elratia.common.core.util.StdResources.
 */
public class ResourceBundleHandler {
    private static final Logger logger = Logger.getLogger(ResourceBundleHandler.class);
    private static final String STD_BUNDLE = "com.elratia.common.core.util.StdResources";
    private static final ConcurrentHashMap<String, ResourceBundleHandler> handlers = new ConcurrentHashMap<String, ResourceBundleHandler>();

    private final String bundleName;
    private final String prefix;

    private ResourceBundleHandler(String className) {
        int dot = className.lastIndexOf('.');
        String pkg = className.substring(0, dot);
        String last = pkg.substring(pkg.lastIndexOf('.') + 1);
        bundleName = pkg + "." + Character.toUpperCase(last.charAt(0)) + last.substring(1) + "Resources";
        prefix = className.substring(dot + 1);
    }

    public static ResourceBundleHandler getHandler(String className) {
        return handlers.computeIfAbsent(className, ResourceBundleHandler::new);
    }

    public static ResourceBundleHandler getHandler(Class<?> cls) {
        return getHandler(cls.getName());
    }

    public String getText(String key) {
        return lookup(bundleName, prefix + "_text_" + key);
    }

    public String getMsg(String key, Object... args) {
        return format(lookup(bundleName, prefix + "_msg_" + key), args);
    }

    public String getStdMsg(String key, Object... args) {
        return format(lookup(STD_BUNDLE, key), args);
    }

    private static String format(String pattern, Object... args) {
        if (args == null || args.length == 0) {
            return pattern;
        }
        return MessageFormat.format(pattern, args);
    }

    private static String lookup(String bundle, String key) {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            logger.warn("Missing resource " + key + " in " + bundle);
            return key;
        }
    }
}
