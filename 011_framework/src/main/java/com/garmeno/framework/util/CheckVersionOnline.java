package com.garmeno.framework.util;

import com.garmeno.framework.Version;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Checks the online/newest version vs. what is installed locally.
 * 
 */
public final class CheckVersionOnline {
	/* private variables */
	/** Properties to be loaded */
	private static Properties properties;

	/* Constants */
	/** Return value for when passed in version is older than whats online */
	public static final int OLD_VERSION = -1;

	/** Return value for when passed in version is same as whats online */
	public static final int CURRENT_VERSION = 0;

	/** Return value for when passed in version is newer than whats online */
	public static final int NEW_VERSION = 1;

	/**
	 * Checks what is online/newest vs. what is installed locally.
	 * 
	 * @param url
	 *            version properties file
	 * @param localVersion
	 *            The version that is installed locally.
	 * @param versionProperty
	 *            property key name
	 * @param doVerbose
	 *            Whether to print additional information to the stream.
	 * @return <li>-1 - Means a newer version is online/available</li> <li>0 - Means we have the
	 *         current version.</li> <li>1 - Means the local version is newer than whats
	 *         online.</li>
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static int checkVersion(URL url, String localVersion, String versionProperty, boolean doVerbose)
			throws MalformedURLException, IOException {
		// The result is from the local side: OLD_VERSION means the online version is newer.
		int returnValue;

		/* Load the properties */
		loadProperties(url);

		// The key must exist in the loaded file. A missing key gives null, and the tokenizer in
		// compareVersions then throws NullPointerException.
		returnValue = compareVersions((String) properties.get(versionProperty), localVersion);

		/* Output information if user wants to see it */
		if (doVerbose) {
			EventLogger.log("Newest Version: " + properties.get(versionProperty));
			EventLogger.log("App Version: " + localVersion);
			EventLogger.log("Return Value " + returnValue);
		}

		return returnValue;
	}

	/**
	 * Checks what is online/newest vs. what is installed locally.
	 * 
	 * @param url
	 *            version properties file
	 * @param localVersion
	 *            The version that is installed locally.
	 * @param versionProperty
	 *            property key name
	 * @return <li>-1 - Means a newer version is online/available</li> <li>0 - Means we have the
	 *         current version.</li> <li>1 - Means the local version is newer than whats
	 *         online.</li>
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static int checkVersion(URL url, String localVersion, String versionProperty) throws MalformedURLException,
			IOException {
		return checkVersion(url, localVersion, versionProperty, false);
	}

	/**
	 * Checks what is online/newest vs. what is installed locally.
	 * 
	 * @param url
	 *            version properties file
	 * @param localVersion
	 *            The version that is installed locally.
	 * @param versionProperty
	 *            property key name
	 * @return <li>-1 - Means a newer version is online/available</li> <li>0 - Means we have the
	 *         current version.</li> <li>1 - Means the local version is newer than whats
	 *         online.</li>
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static int checkVersion(String url, String localVersion, String versionProperty)
			throws MalformedURLException, IOException {
		// A malformed URL string throws MalformedURLException before any network access.
		return checkVersion(new URL(url), localVersion, versionProperty, false);
	}

	/**
	 * Checks what is online/newest vs. what is installed locally.
	 * 
	 * @param url
	 *            version properties file
	 * @param localVersion
	 *            The version that is installed locally.
	 * @param versionProperty
	 *            property key name
	 * @param doVerbose
	 *            Whether to print additional information to the stream.
	 * @return <li>-1 - Means a newer version is online/available</li> <li>0 - Means we have the
	 *         current version.</li> <li>1 - Means the local version is newer than whats
	 *         online.</li>
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static int checkVersion(String url, String localVersion, String versionProperty, boolean doVerbose)
			throws MalformedURLException, IOException {
		return checkVersion(new URL(url), localVersion, versionProperty, doVerbose);
	}

	/**
	 * Loads a properties file and stores values in the properties variable. This will
	 * override/update any values stored in the properties variable.
	 * 
	 * @param url
	 * @throws IOException
	 */
	private static void loadProperties(URL url) throws IOException {
		// A fresh Properties object on each load keeps keys from an earlier file out of this
		// check. The shared static field holds only the most recently loaded file.
		properties = new Properties();
		InputStream in = url.openStream();
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Compares two versions and let's us know whether the version passed in is old, new, or equal.
	 * 
	 * @param newestVersion
	 *            The version online.
	 * @param appVersion
	 *            The version installed.
	 * @return <li>-1 - Means a newer version is online/available</li> <li>0 - Means we have the
	 *         current version.</li> <li>1 - Means the local version is newer than whats
	 *         online.</li>
	 */
	private static int compareVersions(String newestVersion, String appVersion) {
		// CURRENT_VERSION is kept when every online part equals the matching local part.
		int returnValue = CheckVersionOnline.CURRENT_VERSION;

		/* We'll token our versions into numbers */
		StringTokenizer versionTokens = new StringTokenizer(newestVersion, ".");
		StringTokenizer appVersionTokens = new StringTokenizer(appVersion, ".");

		// The online parts drive the loop, so extra local parts are ignored: online "1.2" and
		// local "1.2.5" count as current. Parts compare as numbers, so "1.10" is newer than "1.9".
		// A non-numeric part throws NumberFormatException.
		while (versionTokens.hasMoreTokens()) {
			int onlineVal = Integer.parseInt(versionTokens.nextToken());

			/* Missing local parts count as 0 */
			int localVal = appVersionTokens.hasMoreTokens() ? Integer.parseInt(appVersionTokens.nextToken()) : 0;

			/* Old Version */
			if (localVal < onlineVal) {
				// The first part that differs decides the result. Online "1.2.1" against local
				// "1.2" compares 1 with the missing part, taken as 0, and gives OLD_VERSION.
				returnValue = CheckVersionOnline.OLD_VERSION;
				break;
			}
			/* Newer Version */
			else if (onlineVal < localVal) {
				returnValue = CheckVersionOnline.NEW_VERSION;
				break;
			}
		}

		return returnValue;
	}

	/**
	 * Test Case for CheckVersionOnline class
	 */
	public static void main(String[] args) {
		// This is a manual check; its output depends on the remote properties file.
		EventLogger.log("FrameWork Version: " + Version.getVersion());
		int returnValue = 0;

		/* Messages to print for each comparison result */
		String current = "This is the newest version available.";
		String old = "There is a newer version available.";
		String returns = "This is  newer than what's available.";

		try {
			EventLogger.log("First Test...");
			returnValue = checkVersion("http://framework.example/framework_version.properties", "0.6.5",
					"version", true);

			if (returnValue == CheckVersionOnline.CURRENT_VERSION) {
				EventLogger.log(current);
			} else if (returnValue == CheckVersionOnline.NEW_VERSION) {
				EventLogger.log(returns);
			} else {
				EventLogger.log(old);
			}

			EventLogger.log("Second Test (Using actual framework version)...");
			returnValue = checkVersion("http://framework.example/framework_version.properties", Version
					.getVersion(), "version", true);

			if (returnValue == CheckVersionOnline.CURRENT_VERSION) {
				EventLogger.log(current);
			} else if (returnValue == CheckVersionOnline.NEW_VERSION) {
				EventLogger.log(returns);
			} else {
				EventLogger.log(old);
			}

			EventLogger.log("Second Test (Using newer version)...");
			returnValue = checkVersion("http://framework.example/framework_version.properties", "1.0", "version",
					true);

			if (returnValue == CheckVersionOnline.CURRENT_VERSION) {
				EventLogger.log(current);
			} else if (returnValue == CheckVersionOnline.NEW_VERSION) {
				EventLogger.log(returns);
			} else {
				EventLogger.log(old);
			}
		} catch (Exception e) {
			EventLogger.log("Exception: " + e.toString());
		}
	}
}
