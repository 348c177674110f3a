/*
 * Sets up a log4j-style rolling file appender without opening any file itself: the constructors
 * turn their arguments into a map of settings and pass it to LoggerConfigMgr as a ROLLING_FILE
 * configuration. The shorter overloads chain into the five-argument constructor and fill in
 * defaults. The no-argument constructor configures nothing.
 */
package org.apache.log4j;

import com.omnissa.vdi.logger.config.ConfigAttributes;
import com.omnissa.vdi.logger.config.ConfigType;
import com.omnissa.vdi.logger.config.ConfigurationException;
import com.omnissa.vdi.logger.config.impl.LoggerConfigMgr;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.helpers.LogLog;

/**
 * This Appender can be configured to store log file up to a configurable size
 * and a configurable number of backup files.
 */
public class RollingFileAppender extends WriterAppender {

    public RollingFileAppender() {
        super();
    }

    public RollingFileAppender(final Layout layout, final String filename) throws IOException {
        this(layout, filename, true);
    }

    public RollingFileAppender(final Layout layout, final String filename, final boolean append) throws IOException {
        // The default backup index "10" and size "2045" are passed as strings, like the
        // caller-supplied values in the full constructor.
        this(layout, filename, append, "10", "2045");
    }

    public RollingFileAppender(final Layout layout, final String fileName, final boolean append,
            final String maxFileBackupIndex, final String maxFileSizeInBytes) throws IOException {
        // layout is not needed as it is imposed inside this API
        if (fileName == null || fileName.isEmpty()) {
            // This check runs before any settings are built, so a bad name configures nothing.
            throw new IllegalArgumentException("Log filename cannot be null or empty");
        }

        final Map<ConfigAttributes, String> configProperties = new HashMap<>(4);
        configProperties.put(ConfigAttributes.APPEND_TO_FILE, Boolean.toString(append));

        // The pattern, level and appender name are fixed, so callers cannot change them through
        // these constructors.
        configProperties.put(ConfigAttributes.CONVERSION_PATTERN, "%d{dd-MM-yyyy'T'HH:mm:ss.SSSZZZ} %p <%t> [%C] %m%n");
        configProperties.put(ConfigAttributes.LOGGER_LEVEL, "INFO");
        configProperties.put(ConfigAttributes.APPENDER_NAME, "DefaultLog4jRolllingAppender");

        configProperties.put(ConfigAttributes.LOG_FILE_NAME, fileName);
        // For "app.log" this gives the backup pattern "app.log-%i".
        configProperties.put(ConfigAttributes.ROLLING_FILE_PATTERN, fileName + "-%i");
        configProperties.put(ConfigAttributes.ROLLING_FILE_MAX_BACKUP_INDEX, maxFileBackupIndex);
        configProperties.put(ConfigAttributes.ROLLING_FILE_MAX_FILE_SIZE, maxFileSizeInBytes);

        try {
            // Only ConfigurationException is caught here, so any other exception from this call
            // reaches the caller.
            LoggerConfigMgr.configure(ConfigType.ROLLING_FILE, configProperties);
        } catch (final ConfigurationException e) {
            // the failure is only logged; construction continues
            LogLog.error("Failed to initialize RollingFileAppender properly.", e);
        }
    }

}
