package org.apache.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.Test;

public class CompressableRollingFileAppenderTest
{
    @Test
    public void rollsBySizeIntoTimeStampedFilesAndZipsOlderOnes() throws Exception
    {
        File dir = emptyDir("roll");
        touch(new File(dir, "app-old1.log"), "one");
        touch(new File(dir, "app-old2.log"), "two");
        touch(new File(dir, "app-empty.log"), "");
        touch(new File(dir, "app-old.zip"), "zip");

        Properties props = new Properties();
        props.setProperty("log4j.logger.roll", "INFO, ROLL");
        props.setProperty("log4j.appender.ROLL", CompressableRollingFileAppender.class.getName());
        props.setProperty("log4j.appender.ROLL.File", dir + "/app.log");
        props.setProperty("log4j.appender.ROLL.MaxFileSize", "40");
        props.setProperty("log4j.appender.ROLL.MaxFileIndex", "2");
        props.setProperty("log4j.appender.ROLL.MaxBackupArchiveIndex", "1");
        props.setProperty("log4j.appender.ROLL.layout", PatternLayout.class.getName());
        LogConfiguratorMgr.addConfigure(null, props);

        // Opening the first time-stamped file finds three earlier files: the non-empty ones are
        // zipped under the new file's name, the empty one is deleted, and the old zip is pruned.
        File zip = waitFor(dir, ".zip");
        assertFalse(new File(dir, "app-old.zip").exists());
        try (ZipFile z = new ZipFile(zip))
        {
            assertEquals(2, z.size());
            assertTrue(z.getEntry("app-old1.log") != null && z.getEntry("app-old2.log") != null);
        }
        assertEquals(Collections.singletonList(zip.getName().replace(".zip", ".log")), names(dir, ".log"));
        assertTrue(zip.getName().matches("app-\\d{4}\\.\\d\\d\\.\\d\\d-\\d\\d\\.\\d\\d\\.\\d\\d\\.zip"));

        Thread.sleep(1100);
        Logger.getLogger("roll").info("a line long enough to pass the forty byte limit");
        List<String> logs = names(dir, ".log");
        assertEquals(2, logs.size());
        assertTrue(new File(dir, logs.get(0)).length() > 40);
        assertEquals(0, new File(dir, logs.get(1)).length());
    }

    @Test
    public void keepsLinesRolledInOneSecondAndLeavesOtherAppendersFiles() throws Exception
    {
        File dir = emptyDir("roll2");
        File[] others = {new File(dir, "myapp-2024.01.02-03.04.05.log"), new File(dir, "app-err-2024.01.02-03.04.05.log"),
            new File(dir, "app-err-2024.01.02-03.04.06.log")};
        for (File other : others)
        {
            touch(other, "other");
        }

        Properties props = new Properties();
        props.setProperty("log4j.logger.roll2", "INFO, ROLL2");
        props.setProperty("log4j.appender.ROLL2", CompressableRollingFileAppender.class.getName());
        props.setProperty("log4j.appender.ROLL2.File", dir + "/app.log");
        props.setProperty("log4j.appender.ROLL2.MaxFileSize", "40");
        props.setProperty("log4j.appender.ROLL2.MaxFileIndex", "2");
        props.setProperty("log4j.appender.ROLL2.layout", PatternLayout.class.getName());
        LogConfiguratorMgr.addConfigure(null, props);
        Logger.getLogger("roll2").info("first line long enough to pass the forty byte limit");
        Logger.getLogger("roll2").info("second line long enough to pass the forty byte limit");

        StringBuilder text = new StringBuilder();
        for (String name : names(dir, ".log"))
        {
            text.append(new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8"));
        }
        assertTrue(text.toString(), text.indexOf("first line") >= 0 && text.indexOf("second line") >= 0);
        Thread.sleep(300);
        assertTrue(others[0].exists() && others[1].exists() && others[2].exists());
    }

    private static File emptyDir(final String name)
    {
        File dir = new File(name).getAbsoluteFile();
        dir.mkdirs();
        for (File old : dir.listFiles())
        {
            old.delete();
        }
        return dir;
    }

    private static File waitFor(final File dir, final String suffix) throws InterruptedException
    {
        for (int i = 0; i < 100; i++)
        {
            List<String> found = names(dir, suffix);
            if (found.size() == 1 && !found.get(0).equals("app-old.zip") && names(dir, "old1.log").isEmpty())
            {
                Thread.sleep(50);
                return new File(dir, found.get(0));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no archive in " + Arrays.toString(dir.list()));
    }

    private static List<String> names(final File dir, final String suffix)
    {
        List<String> names = new ArrayList<>();
        for (String name : dir.list())
        {
            if (name.endsWith(suffix))
            {
                names.add(name);
            }
        }
        Collections.sort(names);
        return names;
    }

    private static void touch(final File file, final String text) throws IOException
    {
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
