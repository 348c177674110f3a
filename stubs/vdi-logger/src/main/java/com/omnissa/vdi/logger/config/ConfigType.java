// Stand-in for the VDI logger library's com.omnissa.vdi.logger.config.ConfigType: the one kind of
// configuration 023_log4j asks for.
package com.omnissa.vdi.logger.config;

public enum ConfigType {
    ROLLING_FILE
}
