// Stand-in for the VDI logger library's com.omnissa.vdi.logger.config.ConfigAttributes: the
// setting names 023_log4j's RollingFileAppender hands to LoggerConfigMgr.configure.
package com.omnissa.vdi.logger.config;

public enum ConfigAttributes {
    APPEND_TO_FILE,
    CONVERSION_PATTERN,
    LOGGER_LEVEL,
    APPENDER_NAME,
    LOG_FILE_NAME,
    ROLLING_FILE_PATTERN,
    ROLLING_FILE_MAX_BACKUP_INDEX,
    ROLLING_FILE_MAX_FILE_SIZE
}
