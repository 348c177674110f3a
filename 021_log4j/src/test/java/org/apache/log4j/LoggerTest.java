package org.apache.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void callsGoOutThroughJavaUtilLoggingAtMappedLevels() {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        java.util.logging.Logger jul = java.util.logging.Logger.getLogger(LoggerTest.class.getName());
        jul.setUseParentHandlers(false);
        jul.addHandler(new Handler() {
            public void publish(LogRecord r) { records.add(r); }
            public void flush() { }
            public void close() { }
        });
        Logger log = Logger.getLogger(LoggerTest.class);
        Exception cause = new Exception("cause");
        log.debug("d");
        log.info("i");
        log.warn("w", cause);
        log.error(null);
        log.fatal("f", cause);

        Level[] levels = {Level.INFO, Level.INFO, Level.WARNING, Level.SEVERE, Level.SEVERE};
        String[] messages = {"d", "i", "w", "error", "f"};
        assertEquals(5, records.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(levels[i], records.get(i).getLevel());
            assertEquals(messages[i], records.get(i).getMessage());
        }
        assertSame(cause, records.get(4).getThrown());
    }
}
