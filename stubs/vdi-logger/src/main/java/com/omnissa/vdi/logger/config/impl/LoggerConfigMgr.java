// Stand-in for the VDI logger library's com.omnissa.vdi.logger.config.impl.LoggerConfigMgr, as
// 023_log4j's RollingFileAppender calls it: configure(ROLLING_FILE, settings) sets the root logger's
// level and adds a size-rolling file appender built on log4j's own FileAppender (023 replaces
// org.apache.log4j.RollingFileAppender, so that class cannot be used here).
package com.omnissa.vdi.logger.config.impl;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

import com.omnissa.vdi.logger.config.ConfigAttributes;
import com.omnissa.vdi.logger.config.ConfigType;
import com.omnissa.vdi.logger.config.ConfigurationException;

public final class LoggerConfigMgr {

    private LoggerConfigMgr() {
    }

    public static void configure(ConfigType type, Map<ConfigAttributes, String> settings)
            throws ConfigurationException {
        try {
            SizeRollingAppender appender = new SizeRollingAppender(
                    new PatternLayout(settings.get(ConfigAttributes.CONVERSION_PATTERN)),
                    settings.get(ConfigAttributes.LOG_FILE_NAME),
                    Boolean.parseBoolean(settings.get(ConfigAttributes.APPEND_TO_FILE)),
                    settings.get(ConfigAttributes.ROLLING_FILE_PATTERN),
                    Integer.parseInt(settings.get(ConfigAttributes.ROLLING_FILE_MAX_BACKUP_INDEX)),
                    Long.parseLong(settings.get(ConfigAttributes.ROLLING_FILE_MAX_FILE_SIZE)));
            appender.setName(settings.get(ConfigAttributes.APPENDER_NAME));
            Logger root = Logger.getRootLogger();
            root.setLevel(Level.toLevel(settings.get(ConfigAttributes.LOGGER_LEVEL)));
            root.addAppender(appender);
        } catch (IOException | RuntimeException e) {
            throw new ConfigurationException("Cannot configure " + type, e);
        }
    }

    /** Writes to the log file and, once it reaches the size limit, shifts it to the backups. */
    static final class SizeRollingAppender extends FileAppender {

        private final String backupPattern;
        private final int maxBackupIndex;
        private final long maxFileSize;

        SizeRollingAppender(Layout layout, String fileName, boolean append, String backupPattern,
                int maxBackupIndex, long maxFileSize) throws IOException {
            super(layout, fileName, append);
            this.backupPattern = backupPattern;
            this.maxBackupIndex = maxBackupIndex;
            this.maxFileSize = maxFileSize;
        }

        @Override
        protected void subAppend(LoggingEvent event) {
            super.subAppend(event);
            if (new File(fileName).length() >= maxFileSize) {
                rollOver();
            }
        }

        private void rollOver() {
            closeFile();
            if (maxBackupIndex > 0) {
                new File(backup(maxBackupIndex)).delete();
                for (int i = maxBackupIndex - 1; i >= 1; i--) {
                    new File(backup(i)).renameTo(new File(backup(i + 1)));
                }
                new File(fileName).renameTo(new File(backup(1)));
            }
            try {
                setFile(fileName, false, bufferedIO, bufferSize);
            } catch (IOException e) {
                errorHandler.error("Cannot reopen " + fileName, e, ErrorCode.GENERIC_FAILURE);
            }
        }

        private String backup(int index) {
            return backupPattern.replace("%i", String.valueOf(index));
        }
    }
}
