package org.apache.log4j;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RollingFileAppenderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void detach() {
        Logger.getRootLogger().removeAllAppenders();
    }

    @Test
    public void loggedLinesLandInTheNamedFileAndRollBySize() throws Exception {
        File log = new File(dir.getRoot(), "app.log");
        new RollingFileAppender(new SimpleLayout(), log.getPath());
        Logger.getLogger("vdi").debug("below the fixed INFO level");
        Logger.getLogger("vdi").info("first line");

        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.matches("\\d\\d-\\d\\d-\\d{4}T\\S+ INFO <main> \\[org.apache.log4j.RollingFileAppenderTest\\] first line\\R"));
        assertFalse(text, text.contains("below"));

        for (int i = 0; i < 30; i++) {
            Logger.getLogger("vdi").info("filling line " + i);
        }
        assertTrue(new File(dir.getRoot(), "app.log-1").isFile());
        assertTrue(log.length() < 2045);
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyFileNameIsRejected() throws Exception {
        new RollingFileAppender(new SimpleLayout(), "");
    }
}
