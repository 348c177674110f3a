package com.dalralix.login.utils;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * True for null and for a value whose text is empty (a String, a Path, ...).
     */
    public static boolean isNullOrEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }
}
