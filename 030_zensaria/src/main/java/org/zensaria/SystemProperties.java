/*
 * Names the JVM system properties the server reads and offers helpers that read them with a
 * fallback. getBooleanProperty and getIntProperty return the given default when the property is
 * unset or empty according to ObjectValidator.isEmpty, and otherwise parse the value;
 * propertyPresent only tests for null.
 */
package org.zensaria;

import org.zensaria.util.ObjectValidator;

public class SystemProperties {
	public static final String ZENSARIA_HOME = "zensaria.home";

	public static final String FFMPEG_LOCATION = "ffmpeg.location";
	
	public static final String DCRAW_LOCATION = "dcraw.location";
	
	public static final String PLUGINS_LOCATION = "plugins.location";
	
	public static final String PLUGINS_CHECK = "plugins.check";

	public static final String BOUND_ADDRESS = "zensaria.boundAddr";

	public static final String REMOTE_HOST = "zensaria.remoteHost";

	/**
	 * Unlike the other keys, this one has no "zensaria." prefix, so it is passed as -DdbURL.
	 */
	public static final String DB_URL = "dbURL";

	public static final String NETWORK_SOCKET_BUFFER = "zensaria.socketBuffer";

	public static final String ADVERTISEMENT_DURATION = "zensaria.advertisementDuration";

	public static final String DEFAULT_TRANSCODE_FOLDER = "zensaria.defaultTranscodeFolder";

	public static final String USE_FIXED_POINT_ENCODERS = "zensaria.fixedPointEncoders";

    public static final String ONLINE_CONTENT_TIMEOUT = "zensaria.onlineContentTimeout";
    
	public static final String NETWORK_USE_TOS = "zensaria.useNetworkTOS";
	
	public static final String CDS_ENABLE_ANONYMOUS_ACCESS = "zensaria.cdsAnonymousAccess";
	
	public static final String CDS_CONCURRENT_REQUEST_THREADS = "zensaria.cdsMaxConcurrentRequestThreads";

	public static final String CDS_HTTP_PORT = "zensaria.cdsHttpPort";

	public static final String CDS_HTTPS_PORT = "zensaria.cdsHttpsPort";

	public static final String LIBRARY_POLLER_FREQUENCY = "zensaria.libraryPollerFrequency";
	
	public static final String USE_QSV_ACCELERATION = "zensaria.useQSVAcceleration";
	
	public static final String HD_THUMBNAIL_RESOLUTION = "zensaria.hdThumbnailResolution";
	
	public static final String CHECK_FOR_UPDATES = "zensaria.checkForUpdates";

	/**
	 * A set value other than "true" (any case) parses to false rather than to the default, e.g.
	 * "yes" gives false.
	 */
	public static boolean getBooleanProperty(String propertyName, boolean defaultValue) {
		if (ObjectValidator.isEmpty(System.getProperty(propertyName))) {
			return defaultValue;
		}
		return Boolean.parseBoolean(System.getProperty(propertyName));
	}

	/**
	 * The default covers only unset or empty values; text such as "abc" or " 8" makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static int getIntProperty(String propertyName, int defaultValue) {
		if (ObjectValidator.isEmpty(System.getProperty(propertyName))) {
			return defaultValue;
		}
		return Integer.parseInt(System.getProperty(propertyName));
	}

	/**
	 * An empty value counts as present here, although both getters treat it as absent.
	 */
	public static boolean propertyPresent(String propertyName) {
		if (System.getProperty(propertyName) != null) {
			return true;
		}
		return false;
	}
}
