package org.zensaria.upnp.protocol.ssdp;

import org.zensaria.ApplicationSettings;

/**
 * Values shared by the SSDP messages and the UPnP HTTP server.
 */
public class SSDPConstants {

	public static final String MULTICAST_HOST = "239.255.255.250:1900";

	public static final String ROOT_DEVICE = "upnp:rootdevice";

	public static final String SSDP_ALL = "ssdp:all";

	/**
	 * The SERVER / User-Agent value: "OS/version UPnP/1.0 DLNADOC/1.50 Zensaria/version".
	 */
	public static final String SERVER = String.format("%s/%s UPnP/1.0 DLNADOC/1.50 Zensaria/%s", System.getProperty("os.name").replace(' ', '_'),
			System.getProperty("os.version"), ApplicationSettings.getStringProperty("version"));
}
