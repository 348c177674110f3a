/*
 * A log4j file appender that chooses its own file instead of taking a configured name. On
 * activateOptions it resolves a directory from the log.directory property or from the temp
 * directory plus a configured or default subdirectory. It then deletes the oldest .log files
 * beyond maxBackupIndex, ranked by creation time, and opens a new timestamped file. Every appended
 * event is also forwarded to LocalLogMessageQueue. The static currentLogFile and
 * currentLogDirectory expose the paths of the most recent activation to other code.
 */
package com.dalralix.launcher;

import com.dalralix.login.controller.LocalLogMessageQueue;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class PlatformFileAppender extends FileAppender {

    private static final String DEFAULT_LOG_FILE_DIRECTORY = "logs";
    private static final String LOG_FILE_NAME_PREFIX = "LOG_";
    private static final String LOG_FILE_NAME_PATTERN = "yyyy-MM-dd HH.mm.ss";
    private static final String LOG_FILE_EXTENSION = ".log";
    private static String fileSeparator = System.getProperty("file.separator");

    private String logFilesDirectoryParameter = null;
    /**
     * Number of log files left after pruning; the setter clamps negatives to 0.
     */
    private int maxBackupIndex = 5;
    private Boolean jnlp_logdb = null;
    /**
     * Static, so they are shared by all instances and the last activation wins.
     */
    private static volatile String currentLogFile; //asign each time initialized via activateOptions call
    private static volatile String currentLogDirectory; //asign each time initialized via activateOptions call

    /**
     * Holds a file with its creation time; if the attributes cannot be read, valid is false and
     * the file is left out of pruning, so it is never deleted.
     */
    final class LogFileInfo {

        private File file;
        private long creationTime;
        private boolean valid = true;

        public LogFileInfo(final File file) {
            this.file = file;
            try {
                Path p = Paths.get(file.getAbsolutePath());
                BasicFileAttributes attrs = Files.getFileAttributeView(p, BasicFileAttributeView.class).readAttributes();
                this.creationTime = attrs.creationTime().toMillis();
            } catch (Throwable e) {
                valid = false;
            }
        }

        public final long getCreationTime() {
            return creationTime;
        }

        public final File getFile() {
            return file;
        }

        public final boolean isValid() {
            return valid;
        }
    }

    @Override
    public void activateOptions() {
        // Any failure while resolving the directory or building the name falls back to
        // "platform.log" relative to the working directory; pruning failures are only logged.
        String fileName = null;
        try {
            currentLogDirectory = getLogDirectoryName();
            try {
                deleteOldLogFiles(currentLogDirectory);
            } catch (Exception e) {
                LogLog.error(e.getMessage(), e);
            }
            fileName = getLogFileName(currentLogDirectory);
        } catch (Exception e) {
            fileName = "platform.log";
            LogLog.error(e.getMessage(), e);
        }
        // Written straight to the inherited field because setFile is overridden to refuse names;
        // super.activateOptions then opens this file.
        this.fileName = fileName;
        setCurrentLogFile(fileName);
        super.activateOptions();
    }

    /**
     * Stores the canonical path; if that fails, currentLogFile keeps its previous value.
     */
    private void setCurrentLogFile(String fileName) {
        File logFile = new File(fileName);
        try {
            currentLogFile = logFile.getCanonicalPath();
        } catch (Throwable e) {
           LogLog.error(e.getMessage(), e);
        }

    }

    @Override
    public void setFile(String fileName) {
        LogLog.error("The file '" + fileName + "' name cannot be set, file names are generated automatically.");
    }

    /**
     * A separator is added only when missing, so "/tmp/logs" and "/tmp/logs/" both give
     * "/tmp/logs/LOG_<timestamp>.log".
     */
    private String getLogFileName(String directoryName) {
        String fileName = directoryName;
        if (!fileName.endsWith(fileSeparator)) {
            fileName += fileSeparator;
        }
        fileName += getLogFileName();
        return fileName;
    }

    /**
     * Null and paths that cannot be canonicalised are invalid, as is an existing non-directory; a
     * path that does not exist yet counts as valid.
     */
    private boolean logDirectoryValid(final String directoryName) {
        if (directoryName == null) {
            return false;
        }
        File directory = new File(directoryName);
        try {
            directory.getCanonicalPath();
        } catch (IOException ex) {
            LogLog.error("Log directory=\"" + directoryName + "\". " + ex.getMessage(), ex);
            return false;
        }
        if (directory.exists() && !directory.isDirectory()) {
            LogLog.error("The Directory parameter is not a directory");
            return false;
        }
        return true;
    }

    /**
     * A non-blank, valid log.directory property wins outright. Otherwise an invalid configured
     * directory is replaced in the field by "logs", and the result is appended to java.io.tmpdir;
     * tmpdir "/tmp" with "logs" gives "/tmp/logs".
     */
    private String getLogDirectoryName() {
        String logDirectory = System.getProperty("log.directory");
        if (logDirectory != null) {
            logDirectory = logDirectory.trim();
            if (logDirectory.length() > 0 && logDirectoryValid(logDirectory)) {
                return logDirectory;
            }
        }
        if (!logDirectoryValid(logFilesDirectoryParameter)) {
            logFilesDirectoryParameter = DEFAULT_LOG_FILE_DIRECTORY;
        }
        String tempDirectory = System.getProperty("java.io.tmpdir");
        if (!tempDirectory.endsWith(fileSeparator)) {
            tempDirectory += fileSeparator;
        }

        StringBuilder builder = new StringBuilder(128);
        builder.append(tempDirectory).append(logFilesDirectoryParameter);
        return builder.toString();
    }

    private void deleteOldLogFiles(String directoryName) {
        File directory = new File(directoryName);
        File[] logFileList = null;
        try {
            // Matches names containing ".log" anywhere, case-insensitively, so "app.log.1" also
            // counts; listFiles gives null for a missing directory and nothing is pruned.
            logFileList = directory.listFiles(new FilenameFilter() {
                @Override
                public final boolean accept(File dir, String name) {
                    return name.toLowerCase().contains(LOG_FILE_EXTENSION);
                }
            });
        } catch (Exception e) {
            LogLog.error(e.getMessage(), e);
        }

        // Pruning starts only when the total match count exceeds maxBackupIndex; unreadable files
        // count here but are not deleted.
        if (logFileList != null && logFileList.length > maxBackupIndex) {
            List<LogFileInfo> filesToDeleteList = new ArrayList<LogFileInfo>();
            for (File logFile : logFileList) {
                LogFileInfo fileInfo = new LogFileInfo(logFile);
                if (fileInfo.isValid()) {
                    filesToDeleteList.add(fileInfo);
                }
            }
            if (filesToDeleteList.size() > 1) {
                // Ascending creation time, so the oldest files come first and are the ones
                // deleted.
                Collections.sort(filesToDeleteList, new Comparator<LogFileInfo>() {
                    @Override
                    public final int compare(LogFileInfo o1, LogFileInfo o2) {
                        if (o1.getCreationTime() > o2.getCreationTime()) {
                            return 1;
                        } else if (o1.getCreationTime() < o2.getCreationTime()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
            deleteOldLogFiles(filesToDeleteList);
        }
    }

    private void deleteOldLogFiles(List<LogFileInfo> filesToDeleteList) {
        // Deletes the first size minus maxBackupIndex entries: 8 valid files with a maximum of 5
        // delete the 3 oldest; with 5 or fewer valid files nothing is deleted.
        for (int i = 0; i < filesToDeleteList.size() - maxBackupIndex; i++) {
            try {
                LogFileInfo file = filesToDeleteList.get(i);
                File f = file.getFile();
                if (f.exists()) {
                    // The result of delete is ignored; a file that cannot be removed stays.
                    f.delete();
                }
            } catch (Throwable e) {
                LogLog.error(e.getMessage(), e);
            }
        }
    }

    private String getLogFileName() {
        // Name is prefix, local time to the second and extension, so two activations in the same
        // second produce the same name.
        DateFormat dateFormat = new SimpleDateFormat(LOG_FILE_NAME_PATTERN);
        return LOG_FILE_NAME_PREFIX + dateFormat.format(new Date()) + LOG_FILE_EXTENSION;
    }

    public int getMaxBackupIndex() {
        return maxBackupIndex;
    }

    public void setMaxBackupIndex(int maxBackupIndex) {
        this.maxBackupIndex = maxBackupIndex;
        if (this.maxBackupIndex < 0) {
            this.maxBackupIndex = 0;
        }
    }

    /**
     * Validated only at the next activation, by getLogDirectoryName.
     */
    public void setDirectory(final String directoryName) {
        logFilesDirectoryParameter = directoryName;
    }

    @Override
    protected void subAppend(LoggingEvent event) {
        // The event is written to the file first; a failure while queueing it is logged and never
        // reaches the caller.
        super.subAppend(event);
        try {
            LocalLogMessageQueue.getInstance().put(event.getLevel(), event.getLoggerName(), event.getRenderedMessage(), event.getThrowableStrRep(), event.getThrowableInformation());
        } catch (Throwable e) {
            LogLog.error(e.getMessage(), e);
        }
    }

    /**
     * Null until some instance has activated.
     */
    public static String getCurrentlogFile() {
        return currentLogFile;
    }

    public static String getCurrentLogDirectory() {
        return currentLogDirectory;
    }

}
