/*
 * Builds the default max-heap choices, five options from 512 to 4096 MB with fixed labels. Its
 * main method adds more options and prints the resulting order.
 */
package com.dalralix.login.controller.heapmemory;

import java.util.List;

public class PlatformMemoryHeapValuesFactory {

    public static PlatformMemoryHeapValues createMaxMemoryHeapValues() {
        String[][] memoryValues = new String[][]{
            {"-Xmx512m", "512 MB"},
            {"-Xmx1024m", "1024 MB"},
            {"-Xmx2048m", "2048 MB"},
            {"-Xmx3072m", "3072 MB"},
            {"-Xmx4096m", "4096 MB"}
        };

        PlatformMemoryHeapValues values = new PlatformMemoryHeapValues();
        for (String[] temp : memoryValues) {
            // Each row is a raw option and its label. The collection re-sorts after every add.
            values.add(temp[0], temp[1]);
        }
        return values;
    }

    public static void main(String args[]) {
        PlatformMemoryHeapValues values = createMaxMemoryHeapValues();

        // Both "-Xmx3G" and the default "-Xmx3072m" get index 3072. Because their raw strings
        // differ, both entries are kept.
        values.add(new PlatformMemoryHeapValue("-Xmx3G"));
        values.add("-Xmx1500m");
        values.add("-Xmx2000m");
        // The same string as the line above, so this add is skipped.
        values.add("-Xmx2000m");

        List<PlatformMemoryHeapValue> list = values.getValues();
        for (PlatformMemoryHeapValue value : list) {
            System.err.println(value.getValue() + "  " + value.getFormattedValue());
        }
    }

}
