package com.draratro.soe.lorlarex.utils;

/**
 * The operating system this program runs on, read from the os.name property.
 */
public enum SystemOS {
	WINDOWS, MAC, LINUX, OTHER;

	public static SystemOS getOS() {
		String name = System.getProperty("os.name").toLowerCase();
		if (name.startsWith("windows")) return WINDOWS;
		if (name.startsWith("mac")) return MAC;
		if (name.contains("linux")) return LINUX;
		return OTHER;
	}

	public static boolean isWin() {
		return getOS() == WINDOWS;
	}

	public static boolean isMac() {
		return getOS() == MAC;
	}
}
