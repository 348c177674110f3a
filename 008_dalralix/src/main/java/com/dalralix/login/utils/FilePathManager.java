package com.dalralix.login.utils;

import java.io.File;

/**
 * The platform's folder in the user's home ({@code <user.home>/JForex}): users.xml, the time stamp,
 * the settings, the cache and the installed platforms live there.
 */
public final class FilePathManager implements IFilePathManager {
    private static final FilePathManager INSTANCE = new FilePathManager();

    private FilePathManager() {
    }

    public static IFilePathManager getInstance() {
        return INSTANCE;
    }

    @Override
    public String getDefaultJForexFolderPath() {
        return System.getProperty("user.home") + File.separator + "JForex";
    }

    /**
     * The folder, created when it is absent.
     */
    @Override
    public File checkAndGetFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    @Override
    public String addPathSeparatorIfNeeded(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
