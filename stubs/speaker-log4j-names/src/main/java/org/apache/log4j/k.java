// Stand-in for the shrunk name of log4j's Level as 004_speaker calls it: the levels for debug (e) and normal (d) mode.
package org.apache.log4j;

public class k {
    public static final Level e = Level.DEBUG;
    public static final Level d = Level.INFO;
}
