/*
 * Keeps heap values in ascending order of sorting index, with raw option strings unique when case
 * is ignored. Each add overload checks the raw string with isValueExist, returns silently on a
 * duplicate, then appends and re-sorts the whole list. Lookups scan the list in a line. The
 * constructor and setValues store the caller's list itself, and getValues returns that live list,
 * so outside edits bypass both the duplicate check and the ordering.
 */
package com.dalralix.login.controller.heapmemory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlatformMemoryHeapValues {

    private List<PlatformMemoryHeapValue> values = new ArrayList<>();

    public PlatformMemoryHeapValues() {
    }

    public PlatformMemoryHeapValues(List<PlatformMemoryHeapValue> values) {
        this.values = values;
        // Sorts the caller's list in place and does no duplicate check.
        sort();
    }

    public void add(PlatformMemoryHeapValue memoryHeapValue) {
        if (isValueExist(memoryHeapValue.getValue())) {
            return;
        }

        values.add(memoryHeapValue);
        sort();
    }

    public void add(String memoryHeapValue, String memoryHeapValueFormatted) {
        if (isValueExist(memoryHeapValue)) {
            return;
        }

        // The label is the caller's, but the sorting index is still parsed from the raw value.
        PlatformMemoryHeapValue value = new PlatformMemoryHeapValue(memoryHeapValue, memoryHeapValueFormatted);
        values.add(value);
        sort();
    }

    public void add(String value) {
        if (isValueExist(value)) {
            return;
        }

        PlatformMemoryHeapValue memoryHeapValue = new PlatformMemoryHeapValue(value);
        values.add(memoryHeapValue);
        sort();
    }

    public void sort() {
        // Collections.sort is stable, so entries with equal indices, such as "-Xmx3G" and
        // "-Xmx3072m" (both 3072), keep their insertion order.
        Comparator c = new Comparator<PlatformMemoryHeapValue>() {
            @Override
            public int compare(PlatformMemoryHeapValue o1, PlatformMemoryHeapValue o2) {
                if (o1.getSortingIndex() > o2.getSortingIndex()) {
                    return 1;
                }

                if (o1.getSortingIndex() < o2.getSortingIndex()) {
                    return -1;
                }

                return 0;
            }
        };

        Collections.sort(values, c);
    }

    public List<PlatformMemoryHeapValue> getValues() {
        return values;
    }

    public void setValues(List<PlatformMemoryHeapValue> values) {
        this.values = values;
    }

    /**
     * The match ignores case, so "-XMX512M" counts as present when "-Xmx512m" is stored. A null
     * argument never matches.
     */
    public boolean isValueExist(String value) {
        boolean isExists = false;
        for (PlatformMemoryHeapValue memoryHeapValue : values) {
            if (memoryHeapValue.getValue().equalsIgnoreCase(value)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    /**
     * Unlike isValueExist, a miss throws IllegalArgumentException instead of returning a value.
     */
    public PlatformMemoryHeapValue getValue(String value) {
        PlatformMemoryHeapValue memoryHeapValue = null;

        for (PlatformMemoryHeapValue maxMemoryHeapValue : values) {
            if (maxMemoryHeapValue.getValue().equalsIgnoreCase(value)) {
                memoryHeapValue = maxMemoryHeapValue;
                break;
            }
        }

        if (memoryHeapValue == null) {
            throw new IllegalArgumentException("Cannot find the " + value);
        }

        return memoryHeapValue;
    }

    public PlatformMemoryHeapValue[] getValuesAsArray() {
        PlatformMemoryHeapValue[] platformMemoryHeapValues = null;
        // Returns a new array in the current sorted order. Writing to the array leaves the list
        // unchanged.
        platformMemoryHeapValues = values.toArray(new PlatformMemoryHeapValue[values.size()]);
        return platformMemoryHeapValues;
    }

}
