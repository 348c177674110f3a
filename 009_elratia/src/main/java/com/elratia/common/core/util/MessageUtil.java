package com.elratia.common.core.util;

import java.text.MessageFormat;

/**
 * Fills a message pattern ({0}, {1}, ...) with its arguments.
 */
public class MessageUtil {
    private MessageUtil() {
    }

    public static String formatMsg(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }
}
