// Stand-in for the shrunk name of log4j's PatternLayout as 004_speaker calls it.
package org.apache.log4j;

public class p extends PatternLayout {
    public p(String pattern) {
        super(pattern);
    }
}
