/*
 * Extends log4j's pattern parser with one extra conversion character, T, and passes every other
 * character to the standard handling. The new converter receives the formatting info parsed just
 * before it, so width and alignment modifiers apply to T as well.
 */
package org.apache.log4j;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

public class MyPatternParser extends PatternParser {
    public MyPatternParser(String pattern) {
        super(pattern);
    }

    @Override
    protected void finalizeConverter(char c) {
        // %T writes the id of the thread doing the formatting
        if (c == 'T') {
            addConverter(new MyPatternConverter(formattingInfo));
        } else {
            super.finalizeConverter(c);
        }
    }

    private static class MyPatternConverter extends PatternConverter {
        public MyPatternConverter(final FormattingInfo fi) {
            super(fi);
        }

        @Override
        protected String convert(final LoggingEvent event) {
            // The id comes from the thread calling convert at format time, not from any field of
            // the event.
            return String.valueOf(Thread.currentThread().getId());
        }
    }
}
