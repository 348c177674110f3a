package org.apache.log4j;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PidPatternLayoutTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void percentPPrintsTheProcessIdAndOtherCharactersKeepTheirMeaning() throws Exception {
        File log = new File(dir.getRoot(), "pid.log");
        Properties p = new Properties();
        p.setProperty("log4j.rootLogger", "INFO, A");
        p.setProperty("log4j.appender.A", "org.apache.log4j.FileAppender");
        p.setProperty("log4j.appender.A.File", log.getPath());
        p.setProperty("log4j.appender.A.layout", "org.apache.log4j.PidPatternLayout");
        p.setProperty("log4j.appender.A.layout.ConversionPattern", "pid=%P|%-5p|%c|%m%n");
        PropertyConfigurator.configure(p);
        Logger.getLogger("demo").info("hello");
        LogManager.shutdown();

        assertEquals("pid=" + ProcessHandle.current().pid() + "|INFO |demo|hello" + System.lineSeparator(),
                new String(Files.readAllBytes(log.toPath()), "UTF-8"));
    }
}
