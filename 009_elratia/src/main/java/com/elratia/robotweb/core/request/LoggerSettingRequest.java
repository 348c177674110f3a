package com.elratia.robotweb.core.request;

/**
 * The log level to set for the web application's loggers.
 */
public class LoggerSettingRequest {
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

}
