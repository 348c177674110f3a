/*
 * Pattern layout that uses a parser which also understands the 'P' conversion character for the
 * process id.
 */
package org.apache.log4j;

import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.helpers.PidPatternParser;

@SuppressWarnings("unused")
public class PidPatternLayout extends PatternLayout {

    @Override
    protected PatternParser createPatternParser(String pattern) {
        return new PidPatternParser(pattern);
    }
}
