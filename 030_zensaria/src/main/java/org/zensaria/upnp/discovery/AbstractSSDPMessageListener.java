package org.zensaria.upnp.discovery;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketAddress;
import java.net.URL;

/**
 * Base of the workers that read SSDP messages from other devices.
 */
public abstract class AbstractSSDPMessageListener extends Multicaster {

	/**
	 * The uuid of a USN such as "uuid:1234-ab::urn:schemas-upnp-org:device:MediaRenderer:1",
	 * here "1234-ab"; null when the USN has no uuid.
	 */
	protected String getDeviceUuidFromUSN(String usn) {
		if (usn == null) {
			return null;
		}
		String value = usn.trim();
		if (!value.toLowerCase().startsWith("uuid:")) {
			return null;
		}
		value = value.substring(5);
		int end = value.indexOf("::");
		if (end > -1) {
			value = value.substring(0, end);
		}
		return value.length() > 0 ? value : null;
	}

	/**
	 * The device's IP address: the host of its description URL, else the sender of the packet.
	 */
	protected String getDeviceIPAddress(String descriptionURL, SocketAddress senderAddress) {
		if (descriptionURL != null) {
			try {
				return new URL(descriptionURL).getHost();
			} catch (MalformedURLException e) {
				log.debug(String.format("Invalid description URL %s", descriptionURL));
			}
		}
		return ((InetSocketAddress) senderAddress).getAddress().getHostAddress();
	}
}
