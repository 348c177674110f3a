package com.elratia.common.core.util;

/**
 * Checks of argument values; a failed check throws IllegalArgumentException naming the field.
 */
public class ValidationHelper {
    private ValidationHelper() {
    }

    public static void checkForNull(String field, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(field + " must not be null.");
        }
    }

    public static void checkForNullAndBlank(String field, String value) {
        checkForNull(field, value);
        if (value.trim().isEmpty()) {
            throw new IllegalArgumentException(field + " must not be blank.");
        }
    }

    public static void validateLength(String field, int maxLength, String value) {
        if (value != null && value.length() > maxLength) {
            throw new IllegalArgumentException(field + " must be at most " + maxLength + " characters.");
        }
    }
}
