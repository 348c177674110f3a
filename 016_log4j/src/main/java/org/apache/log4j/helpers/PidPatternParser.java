/*
 * Extends log4j's pattern parser so that a 'P' conversion character prints the running JVM's
 * process id, and passes every other character to the base parser. The parser calls
 * finalizeConverter once per conversion spec, and only 'P' gets a converter built here.
 */
package org.apache.log4j.helpers;

import java.lang.management.ManagementFactory;

import org.apache.log4j.spi.LoggingEvent;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess", "unused", "ClassExplicitlyExtendsObject", "UtilityClassWithoutPrivateConstructor"})
public class PidPatternParser extends PatternParser {

    public PidPatternParser(final String pattern) {
        super(pattern);
    }

    @Override
    protected void finalizeConverter(final char c) {
        PatternConverter converter;

        switch (c) {
            case 'P':
                converter = new PidPatternConverter();
                // Clears the buffered spec text so it does not leak into the next literal.
                currentLiteral.setLength(0);
                break;
            default:
                // The base parser adds its own converter, so converter stays null to avoid adding
                // a second one.
                super.finalizeConverter(c);
                converter = null;
        }

        if (null != converter) {
            addConverter(converter);
        }
    }

    // Ignores the event and reads the id again on each call.
    private class PidPatternConverter extends PatternConverter {

        @Override
        public String convert(LoggingEvent event) {
            // The runtime name has the form "pid@host"
            // Takes the text before the first '@'; "4321@box" gives "4321".
            return ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
        }
    }
}
