package org.apache.log4j.net;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Test;

import stubs.lcdd.LCDd;

public class LCDAppenderTest {

    @Test(timeout = 10000)
    public void latestLinesReachTheDisplayRows() throws Exception {
        try (LCDd lcdd = new LCDd(0, 20, 3)) {
            new Thread(lcdd).start();
            Properties p = new Properties();
            p.setProperty("log4j.rootLogger", "INFO, LCD");
            p.setProperty("log4j.appender.LCD", "org.apache.log4j.net.LCDAppender");
            p.setProperty("log4j.appender.LCD.Host", "127.0.0.1");
            p.setProperty("log4j.appender.LCD.Port", String.valueOf(lcdd.getPort()));
            p.setProperty("log4j.appender.LCD.Priority", "64");
            p.setProperty("log4j.appender.LCD.layout", "org.apache.log4j.PatternLayout");
            p.setProperty("log4j.appender.LCD.layout.ConversionPattern", "%p %m%n");
            PropertyConfigurator.configure(p);
            Logger log = Logger.getLogger("lcd");
            log.info("one");
            waitFor(lcdd, "s2", "INFO one");
            // Lines logged while the handler idles must arrive too.
            Thread.sleep(500);
            for (String m : new String[] {"two", "it's three", "four"}) {
                log.info(m);
            }
            waitFor(lcdd, "s2", "INFO four");
            assertEquals("64", lcdd.get("log4j_s", "priority"));
            assertEquals("INFO two", lcdd.get("log4j_s", "s0"));
            assertEquals("INFO its three", lcdd.get("log4j_s", "s1"));
            assertEquals(null, lcdd.get("log4j_s", "s3"));
        } finally {
            LogManager.shutdown();
        }
    }

    private static void waitFor(LCDd lcdd, String row, String text) throws InterruptedException {
        while (!text.equals(lcdd.get("log4j_s", row))) {
            Thread.sleep(20);
        }
    }
}
