package com.garmeno.framework.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Probes the operating system and the JVM, and locates an application's preference folder.
 */
public class OperatingSystem {

	public static String getOperatingSystemName() {
		return System.getProperty("os.name");
	}

	/**
	 * All system properties, one "key=value" line each.
	 */
	public static String getSystemProperties() {
		StringBuffer sb = new StringBuffer("System Properties:");
		Properties props = System.getProperties();
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			sb.append(getLineSeparator()).append(key).append('=').append(props.getProperty(key));
		}
		return sb.toString();
	}

	public static boolean isMacintosh() {
		return getOperatingSystemName().toLowerCase().startsWith("mac");
	}

	/**
	 * True on a Macintosh JDK older than 1.4.
	 */
	public static boolean isOlderMacintoshJDK() {
		String version = System.getProperty("java.specification.version");
		return isMacintosh() && (version.startsWith("1.0") || version.startsWith("1.1")
			|| version.startsWith("1.2") || version.startsWith("1.3"));
	}

	/**
	 * The application's preference folder, created when missing: ~/Library/Preferences/app on
	 * Macintosh, ~/.app elsewhere.
	 */
	public static String getPreferenceFolderPath(String app) {
		String home = System.getProperty("user.home") + getFileSeparator();
		File folder = new File(isMacintosh() ? home + "Library" + getFileSeparator() + "Preferences" + getFileSeparator() + app : home + "." + app);
		folder.mkdirs();
		return folder.getPath();
	}

	public static String getFileSeparator() {
		return System.getProperty("file.separator");
	}

	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}

	/**
	 * True once the application's preferences file has been written.
	 */
	public static boolean isPreferencesCreated(String app) {
		return new File(getPreferenceFolderPath(app), app + ".properties").exists();
	}
}
