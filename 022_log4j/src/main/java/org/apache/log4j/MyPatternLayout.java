/*
 * PatternLayout variant that swaps in MyPatternParser, so patterns given to either constructor
 * also accept that parser's extra conversion character.
 */
package org.apache.log4j;

import org.apache.log4j.helpers.PatternParser;

public class MyPatternLayout extends PatternLayout {
    public MyPatternLayout(String pattern) {
        super(pattern);
    }
    public MyPatternLayout() {
        super();
    }

    @Override
    protected PatternParser createPatternParser(String pattern) {
        return new MyPatternParser(pattern);
    }
}
