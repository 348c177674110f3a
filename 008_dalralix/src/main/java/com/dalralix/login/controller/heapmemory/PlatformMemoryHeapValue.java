/*
 * Holds one JVM max-heap option such as "-Xmx512m" with a display label and an integer sorting
 * index in megabytes. Both constructors parse the raw value into the digits after a four-character
 * prefix and the trailing unit letter to compute the index. The one-argument constructor also
 * builds the label from the same parts. The setters change the value or label but never recompute
 * the sorting index.
 */
package com.dalralix.login.controller.heapmemory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformMemoryHeapValue {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformMemoryHeapValue.class);
    private final String M = "m";
    private final String G = "g";

    private String value;
    private String formattedValue;

    private int sortingIndex;

    public PlatformMemoryHeapValue(String value, String formattedValue) {
        this.value = value;
        this.formattedValue = formattedValue;
        // The index comes from the raw value, never from the caller's label.
        createSortingIndex(this.value);
    }

    public PlatformMemoryHeapValue(String value) {
        this.value = value;
        this.formattedValue = getFormattedValue(this.value);
        createSortingIndex(this.value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public void setFormattedValue(String formattedValue) {
        this.formattedValue = formattedValue;
    }

    public int getSortingIndex() {
        return sortingIndex;
    }

    /**
     * Parse failures are logged and swallowed, so construction never fails here and the index
     * stays 0.
     */
    private void createSortingIndex(String memoryValue) {
        int factor = 0;
        try {
            String measure = getUnitOfMeasure(memoryValue);
            String memory = getMemorySize(memoryValue);

            if (M.equalsIgnoreCase(measure)) {
                factor = 1;
            } else if (G.equalsIgnoreCase(measure)) {
                factor = 1024;
            }

            // Example: "-Xmx3G" gives measure "G", memory "3", factor 1024, index 3072, while
            // "-Xmx512m" gives 512. Any other unit letter leaves the factor at 0 and the index at
            // 0.
            sortingIndex = factor * Integer.valueOf(memory);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private String getFormattedValue(String memoryValue) {
        String value = null;

        try {
            String measure = getUnitOfMeasure(memoryValue);
            String memory = getMemorySize(memoryValue);

            // Example: "-Xmx1500m" becomes "1500 MB". An unknown unit letter yields the digits
            // plus a trailing space.
            value = memory + " ";
            if (M.equalsIgnoreCase(measure)) {
                value += "MB";
            } else if (G.equalsIgnoreCase(measure)) {
                value += "GB";
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        // The value is still null only if parsing threw, for example on a value shorter than five
        // characters, and then the raw string is shown unchanged.
        if (value == null) {
            value = memoryValue;
        }

        return value;
    }

    private String getUnitOfMeasure(String memoryValue) {
        int length = memoryValue.length();
        // Takes the last character. An empty string makes substring throw.
        return memoryValue.substring(length - 1, length);
    }

    private String getMemorySize(String memoryValue) {
        // Skips exactly four leading characters and drops the unit letter, without checking what
        // the prefix is.
        return memoryValue.substring(4, memoryValue.length() - 1);  // -Xmx512m
    }

    @Override
    public String toString() {
        return this.formattedValue;
    }

}
