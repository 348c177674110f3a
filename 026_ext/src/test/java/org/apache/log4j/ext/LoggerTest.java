package org.apache.log4j.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

public class LoggerTest {

    private final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

    @After
    public void reset() {
        LogManager.resetConfiguration();
    }

    @Test
    public void instancesWriteThroughLog4jUnderTheClassName() {
        org.apache.log4j.Logger.getRootLogger().addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) { events.add(event); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        });
        Throwable cause = new Exception("cause");
        Logger plain = Logger.getInstance(LoggerTest.class);
        plain.debig("d", cause);
        plain.info("i");
        Logger notifying = Logger.getInstance(LoggerTest.class, "/tmp/notify", "app");
        notifying.error("e");
        notifying.fatal("f", cause);

        Level[] levels = {Level.DEBUG, Level.INFO, Level.ERROR, Level.FATAL};
        String[] messages = {"d", "i", "e", "f"};
        assertEquals(4, events.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(LoggerTest.class.getName(), events.get(i).getLoggerName());
            assertEquals(levels[i], events.get(i).getLevel());
            assertEquals(messages[i], events.get(i).getMessage());
        }
        assertSame(cause, events.get(0).getThrowableInformation().getThrowable());
    }
}
