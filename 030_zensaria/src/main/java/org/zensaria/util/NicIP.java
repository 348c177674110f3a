package org.zensaria.util;

import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * One IP address of a network interface. nameWithIndex() names it as "nic:index", index being the
 * address's position among the interface's addresses; MultiCastUtils.getIPAddressForNICWithIndex
 * reads that form back.
 */
public class NicIP {

	private final NetworkInterface nic;
	private final InetAddress ip;
	private final int index;

	public NicIP(NetworkInterface nic, InetAddress ip, int index) {
		this.nic = nic;
		this.ip = ip;
		this.index = index;
	}

	public NetworkInterface getNic() {
		return nic;
	}

	public InetAddress getIp() {
		return ip;
	}

	public String getNicName() {
		return nic != null ? nic.getName() : null;
	}

	public String nameWithIndex() {
		return getNicName() + ":" + index;
	}

	@Override
	public String toString() {
		return String.format("%s (%s)", nameWithIndex(), ip != null ? ip.getHostAddress() : null);
	}
}
