package com.elratia.common.core.util;

import java.util.List;

/**
 * Checks of field values that collect their failures in an error list, so that all the failures
 * of a form are reported together.
 */
public abstract class AbstractValidationHelper {

    /** Adds an error when the value is null or blank. */
    public void checkForNullAndBlank(String field, String value, List<String> errorList) {
        if (value == null || value.trim().isEmpty()) {
            errorList.add(field + " is required.");
        }
    }

    /** Throws IllegalArgumentException when the value is null or blank. */
    public void checkForNullAndBlank(String field, String value) {
        ValidationHelper.checkForNullAndBlank(field, value);
    }

    /** Adds an error when the value is longer than maxLength. */
    public void validateLength(String field, int maxLength, String value, List<String> errorList) {
        if (value != null && value.length() > maxLength) {
            errorList.add(field + " must be at most " + maxLength + " characters.");
        }
    }

    /** Adds an error when the value lies outside min to max. */
    public void validateBounds(String field, int min, int max, int value, List<String> errorList) {
        if (value < min || value > max) {
            errorList.add(field + " must be from " + min + " to " + max + ".");
        }
    }
}
