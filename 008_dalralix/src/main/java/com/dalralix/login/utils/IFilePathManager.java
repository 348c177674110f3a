package com.dalralix.login.utils;

import java.io.File;

public interface IFilePathManager {
    String getDefaultJForexFolderPath();

    File checkAndGetFolder(String path);

    String addPathSeparatorIfNeeded(String path);
}
