package org.zensaria.upnp.protocol.ssdp;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.upnp.Device;
import org.zensaria.upnp.service.Service;

/**
 * Builds the SSDP messages that describe the server device: one per notification type (root
 * device, device uuid, device type and each service type).
 */
public abstract class SSDPMessageBuilder {

	protected static final String CRLF = "\r\n";

	/**
	 * @param duration     the advertisement lifetime or MX value in seconds, where the message
	 *                     type has one
	 * @param searchTarget the search target answered or searched for, where the message type has
	 *                     one
	 */
	public abstract List<String> generateSSDPMessages(Integer duration, String searchTarget);

	/**
	 * The notification types of the device, each with its unique service name.
	 */
	protected List<String[]> getNotificationTypes() {
		Device device = Device.getInstance();
		String uuid = "uuid:" + device.getUuid();
		List<String[]> types = new ArrayList<>();
		types.add(new String[] { SSDPConstants.ROOT_DEVICE, uuid + "::" + SSDPConstants.ROOT_DEVICE });
		types.add(new String[] { uuid, uuid });
		types.add(new String[] { device.getDeviceType(), uuid + "::" + device.getDeviceType() });
		for (Service service : device.getServices()) {
			types.add(new String[] { service.getServiceType(), uuid + "::" + service.getServiceType() });
		}
		return types;
	}

	protected String getLocation() {
		return Device.getInstance().getDescriptionURL().toString();
	}
}
