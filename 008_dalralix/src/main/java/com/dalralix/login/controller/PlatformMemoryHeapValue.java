package com.dalralix.login.controller;

/**
 * Available values for Platform Memory Heap.
 */
public enum PlatformMemoryHeapValue {

    _512M("-Xmx512m", "512 MB"),
    _1024M("-Xmx1024m", "1024 MB"),
    _2048M("-Xmx2048m", "2048 MB"),
    _3072M("-Xmx3072m", "3072 MB"),
    _4096M("-Xmx4096m", "4096 MB");

    private String value;
    private String displayValue;

    private PlatformMemoryHeapValue(String value, String displayValue) {
        this.value = value;
        this.displayValue = displayValue;
    }

    /**
     * @return the value
     */
    public final String getValue() {
        return value;
    }

    /**
     * @return the displayValue
     */
    public final String getDisplayValue() {
        return displayValue;
    }

    /**
     * "Try to" find <code>PlatformMemoryHeapValue</code> by passed <code>value</code>
     * 
     * @param value key
     * @return <code>PlatformMemoryHeapValue</code>.
     * @throws RuntimeException if not found
     */
    public static PlatformMemoryHeapValue fromValue(String value) {

        for (PlatformMemoryHeapValue phm : PlatformMemoryHeapValue.values()) {
            // Matching ignores case, so "-XMX1024M" finds _1024M. A null value matches nothing and
            // ends in IllegalArgumentException.
            if (phm.value.equalsIgnoreCase(value)) {
                return phm;
            }
        }

        throw new IllegalArgumentException("Invalid param: " + value);
    }

    @Override
    public final String toString() {
        // Returns the display text ("512 MB"), not the constant name. valueOf needs name(), and
        // fromValue needs getValue().
        return displayValue;
    }

}
