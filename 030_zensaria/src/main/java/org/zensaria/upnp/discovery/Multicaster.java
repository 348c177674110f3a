package org.zensaria.upnp.discovery;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

import org.zensaria.upnp.Device;
import org.zensaria.util.MultiCastUtils;
import org.zensaria.util.NicIP;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the SSDP workers: finds the network interface the device is bound to.
 */
public abstract class Multicaster {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * The interface and address the device is bound to (Device.getBindAddress()).
	 */
	protected NicIP getBoundNIC() throws SocketException, IOException {
		InetAddress bindAddress = Device.getInstance().getBindAddress();
		NetworkInterface nic = NetworkInterface.getByInetAddress(bindAddress);
		if (nic == null) {
			throw new IOException(String.format("No network interface has the bound address %s", bindAddress.getHostAddress()));
		}
		for (NicIP nicIP : MultiCastUtils.findIPAddresses(nic)) {
			if (nicIP.getIp().equals(bindAddress)) {
				return nicIP;
			}
		}
		return new NicIP(nic, bindAddress, 0);
	}
}
