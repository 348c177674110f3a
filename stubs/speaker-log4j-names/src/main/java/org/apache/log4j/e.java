// Stand-in for the shrunk name of log4j's ConsoleAppender as 004_speaker calls it.
package org.apache.log4j;

public class e extends ConsoleAppender {
    public e(Layout layout) {
        super(layout);
    }
}
