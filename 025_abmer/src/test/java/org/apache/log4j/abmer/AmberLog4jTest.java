package org.apache.log4j.abmer;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.abmer.callback.AmbUpListener;
import org.apache.log4j.abmer.config.Log4jConfigurer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AmberLog4jTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void reset() {
        LogManager.resetConfiguration();
    }

    private Properties config(File log) {
        Properties p = new Properties();
        p.setProperty("log4j.rootLogger", "INFO, F");
        p.setProperty("log4j.appender.F", "org.apache.log4j.FileAppender");
        p.setProperty("log4j.appender.F.File", log.getPath());
        p.setProperty("log4j.appender.F.layout", "org.apache.log4j.SimpleLayout");
        return p;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void initialLoadTakesTheConfigCentresFile() throws Exception {
        File log = new File(dir.getRoot(), "init.log");
        try (OutputStream out = new FileOutputStream(new File(dir.getRoot(), "log4j.properties"))) {
            config(log).store(out, null);
        }
        System.setProperty("amber.config.dir", dir.getRoot().getPath());
        Log4jConfigurer.initLog4jConfig();
        Logger.getLogger("app").info("configured");
        assertTrue(read(log), read(log).contains("INFO - configured"));
    }

    @Test
    public void pushedConfigReloadsLog4j() throws Exception {
        File log = new File(dir.getRoot(), "pushed.log");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        config(log).store(bytes, null);
        AmbUpListener listener = new AmbUpListener();
        listener.reload(new ByteArrayInputStream(bytes.toByteArray()));
        // A missing stream keeps the configuration just pushed.
        listener.reload(null);
        String text = read(log);
        assertTrue(text, text.startsWith("INFO - Amber") && text.contains("'log4j.properties'"));
        assertTrue(text, text.split("\\R")[1].startsWith("ERROR - Amber"));
    }
}
