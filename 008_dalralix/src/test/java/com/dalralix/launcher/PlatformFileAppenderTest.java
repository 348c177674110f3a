package com.dalralix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Test;

public class PlatformFileAppenderTest {

    @Test
    public void keepsTheNewestLogFilesAndWritesANewOne() throws Exception {
        Logger logger = Logger.getLogger("appender-test");
        Path directory = Files.createTempDirectory(Paths.get(System.getProperty("java.io.tmpdir")), "logs");
        for (int i = 0; i < 7; i++) {
            Files.createFile(directory.resolve("LOG_old" + i + ".log"));
        }
        PlatformFileAppender appender = new PlatformFileAppender();
        appender.setDirectory(directory.getFileName().toString()); // below java.io.tmpdir
        appender.setLayout(new PatternLayout("%p %m%n"));
        appender.activateOptions();
        logger.setAdditivity(false);
        logger.addAppender(appender);
        logger.error("something failed");
        appender.close();

        File[] files = directory.toFile().listFiles();
        assertEquals(5 + 1, files.length);
        Path current = Paths.get(PlatformFileAppender.getCurrentlogFile());
        assertTrue(current.getFileName().toString().startsWith("LOG_"));
        assertEquals("ERROR something failed", new String(Files.readAllBytes(current), StandardCharsets.UTF_8).trim());
    }
}
