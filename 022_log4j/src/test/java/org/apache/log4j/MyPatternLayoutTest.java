package org.apache.log4j;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyPatternLayoutTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void percentTPrintsTheFormattingThreadsIdWithWidth() throws Exception {
        File log = new File(dir.getRoot(), "tid.log");
        Properties p = new Properties();
        p.setProperty("log4j.rootLogger", "INFO, A");
        p.setProperty("log4j.appender.A", "org.apache.log4j.FileAppender");
        p.setProperty("log4j.appender.A.File", log.getPath());
        p.setProperty("log4j.appender.A.layout", "org.apache.log4j.MyPatternLayout");
        p.setProperty("log4j.appender.A.layout.ConversionPattern", "[%-6T]%p %m%n");
        PropertyConfigurator.configure(p);
        Thread worker = new Thread(() -> Logger.getLogger("demo").info("hello"));
        worker.start();
        worker.join();
        LogManager.shutdown();

        assertEquals(String.format("[%-6d]INFO hello%n", worker.getId()),
                new String(Files.readAllBytes(log.toPath()), "UTF-8"));
    }
}
