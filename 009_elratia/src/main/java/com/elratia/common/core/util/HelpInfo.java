package com.elratia.common.core.util;

/**
 * Where an application's help set lies: the application, the help set file and its folder on
 * the class path, and the help window's title.
 */
public class HelpInfo {
    private final String application;
    private final String helpFile;
    private final String helpPath;
    private final String title;

    public HelpInfo(String application, String helpFile, String helpPath, String title) {
        this.application = application;
        this.helpFile = helpFile;
        this.helpPath = helpPath;
        this.title = title;
    }

    public String getApplication() {
        return application;
    }

    public String getHelpFile() {
        return helpFile;
    }

    public String getHelpPath() {
        return helpPath;
    }

    public String getTitle() {
        return title;
    }
}
