package org.apache.log4j;

// No-op stand-in: configuration requests are ignored.
public class PropertyConfigurator {

    /**
     * Neither argument is read, and no file watching starts.
     */
    public static void configureAndWatch(String file, int delay) {
    }

    public static void configure(String file) {
    }
}
