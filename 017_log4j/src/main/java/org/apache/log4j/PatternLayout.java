package org.apache.log4j;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Stub layout that formats every event as an empty string.
 */
public class PatternLayout extends Layout {

    @Override
    public boolean ignoresThrowable() {
        // True tells appenders to print throwables themselves, since format drops everything.
        return true;
    }

    @Override
    public String format(LoggingEvent event) {
        return "";
    }
}
