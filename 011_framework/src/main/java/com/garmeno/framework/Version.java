/*
 * Supplies fixed version and build strings and joins them into one display line. The framework
 * getters only delegate to the plain ones, so both pairs always agree, and main logs that line
 * through EventLogger.
 */
package com.garmeno.framework;

import com.garmeno.framework.util.EventLogger;

public class Version {
	
	public static String getVersion() {
		return "0.6.25";
	}
	
	public static String getBuild() {
		return "2003030505";
	}
	
	public static String getFrameworkVersion() {
		return Version.getVersion();
	}

	public static String getFrameworkBuild() {
		return Version.getBuild();
	}

	/**
	 * Builds the line as a label, then the version, then " build # ", then the build.
	 */
	public static String getString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Sample Framework Version: ");
		sb.append(Version.getVersion());
		sb.append(" build # ");
		sb.append(Version.getBuild());
		return sb.toString();
	}

	public String toString() {
		return Version.getString();
	}

	/**
	 * Sample program to print out the version.
	 */
	public static void main(String args[]) {
		EventLogger.log(new Version().toString());
	}

}
