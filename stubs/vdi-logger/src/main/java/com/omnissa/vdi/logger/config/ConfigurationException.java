// Stand-in for the VDI logger library's com.omnissa.vdi.logger.config.ConfigurationException,
// thrown by LoggerConfigMgr.configure when the settings cannot be applied.
package com.omnissa.vdi.logger.config;

public class ConfigurationException extends Exception {

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
