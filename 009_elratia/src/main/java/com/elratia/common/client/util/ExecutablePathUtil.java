/*
 * Builds the full path of a program's executable from a product key, relative to the JVM working
 * directory. Four keys resolve under the parent of that directory and TN5250 resolves under the
 * directory itself. Any other key, including null, yields null.
 */
package com.elratia.common.client.util;

import java.io.File;

public class ExecutablePathUtil {

	public static final String SCHEDULE_EXPLORER = "ROBOT";
	public static final String NETWORK_EXPLORER = "NETWORK_EXPLORER";
	public static final String CONSOLE_EXPLORER = "CONSOLE";
	public static final String PRODUCT_MAINTENANCE = "PRODUCT_MAINTENANCE";
	public static final String TN5250 = "TN5250";

	private static final String SCHEDULE_EXPLORER_PATH = "\\Robot SCHEDULE 10\\RobotSchedule.exe";
	private static final String NETWORK_EXPLORER_PATH = "\\Robot NETWORK 10\\RobotNetwork.exe";
	private static final String CONSOLE_EXPLORER_PATH = "\\Robot CONSOLE 5\\RobotConsole.exe";
	private static final String PRODUCT_MAINTENANCE_PATH = "\\Robot Product Maintenance Wizard\\pmwiz.exe";
    private static final String TN5250_PATH = "\\third-party-libs\\windows\\x86\\TN5250.EXE";

	private ExecutablePathUtil() {
	}

	public static String getPath(String product) {

		String currentDirectory = System.getProperty("user.dir");
		File currentDir = new File(currentDirectory);
		// Most products sit beside the working directory: with user.dir C:\app\bin the prefix
		// becomes C:\app, and the stored suffix, which starts with a backslash, is appended to it.
		currentDirectory = currentDir.getParent();

		if (SCHEDULE_EXPLORER.equals(product)) {
			return currentDirectory + SCHEDULE_EXPLORER_PATH;
		} else if (PRODUCT_MAINTENANCE.equals(product)) {
			return currentDirectory + PRODUCT_MAINTENANCE_PATH;
		} else if (NETWORK_EXPLORER.equals(product)) {
			return currentDirectory + NETWORK_EXPLORER_PATH;
		} else if (CONSOLE_EXPLORER.equals(product)) {
			return currentDirectory + CONSOLE_EXPLORER_PATH;
		} else if (TN5250.equals(product)) {
		    // Relative to the working directory itself, not its parent.
		    return currentDir.getAbsolutePath() + TN5250_PATH; 
		}

		return null;
	}
}
