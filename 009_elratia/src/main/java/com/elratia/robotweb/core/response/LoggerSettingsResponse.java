package com.elratia.robotweb.core.response;

/**
 * The current log level of the web application's loggers.
 */
public class LoggerSettingsResponse {
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

}
