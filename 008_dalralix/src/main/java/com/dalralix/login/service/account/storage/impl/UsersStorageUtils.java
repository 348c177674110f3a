/*
 * Resolves where users.xml lives inside the default folder reported by the path manager singleton,
 * optionally creating that folder first. The XML reader and writer both ask for it with creation
 * turned on.
 */
package com.dalralix.login.service.account.storage.impl;

import com.dalralix.login.utils.FilePathManager;
import com.dalralix.login.utils.IFilePathManager;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsersStorageUtils {

	private static Logger LOGGER = LoggerFactory.getLogger(UsersStorageUtils.class);

	/**
	 * Returns null when the folder could not be made a directory or when any step throws; the
	 * exception is logged, not rethrown.
	 */
	public static File getUsersFile(boolean createJForexDirIfNeeded) {
		File usersFile = null;
		try {
			IFilePathManager pathManager = FilePathManager.getInstance();
			String jforexDirPath = pathManager.getDefaultJForexFolderPath();
			if (createJForexDirIfNeeded) {
				File jforexDir = pathManager.checkAndGetFolder(jforexDirPath);
				if (!jforexDir.isDirectory()) {
					LOGGER.error("Cannot create the JForex directory.");
					return null;
				}
			}
			jforexDirPath = pathManager.addPathSeparatorIfNeeded(jforexDirPath);
			String path = jforexDirPath + "users.xml";
			usersFile = new File(path);
		} catch(Throwable e) {
			LOGGER.error(e.getMessage(),e);
		}
		return usersFile;
	}

	public static boolean isUsersFileExists() {
		File usersFile = UsersStorageUtils.getUsersFile(false);
		return usersFile.exists();
	}

}
