package org.zensaria.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.zensaria.SystemProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network interfaces and UDP sockets for SSDP.
 */
public class MultiCastUtils {

	private static final Logger log = LoggerFactory.getLogger(MultiCastUtils.class);

	private static final int MAX_PACKET_SIZE = 8192;

	/**
	 * Whether sockets mark their packets with a traffic class (the "zensaria.useNetworkTOS" system
	 * property, off by default).
	 */
	public static boolean tosEnabled = SystemProperties.getBooleanProperty(SystemProperties.NETWORK_USE_TOS, false);

	private static final int TRAFFIC_CLASS = 24;

	public static List<NetworkInterface> findAllAvailableInterfaces() throws SocketException {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		return interfaces != null ? Collections.list(interfaces) : new ArrayList<NetworkInterface>();
	}

	/**
	 * Interfaces that are up, not loopback and able to multicast.
	 */
	public static List<NetworkInterface> findSuitableInterfaces() throws SocketException {
		List<NetworkInterface> result = new ArrayList<>();
		for (NetworkInterface nic : findAllAvailableInterfaces()) {
			if (nic.isUp() && !nic.isLoopback() && nic.supportsMulticast() && !findIPAddresses(nic).isEmpty()) {
				result.add(nic);
			}
		}
		return result;
	}

	/**
	 * The IPv4 addresses of the interface.
	 */
	public static List<NicIP> findIPAddresses(NetworkInterface nic) {
		List<NicIP> result = new ArrayList<>();
		int index = 0;
		for (InetAddress address : Collections.list(nic.getInetAddresses())) {
			if (address instanceof Inet4Address) {
				result.add(new NicIP(nic, address, index++));
			}
		}
		return result;
	}

	/**
	 * @param nameWithIndex as given by NicIP.nameWithIndex()
	 * @return the address, or null when the interface or address is not there
	 */
	public static InetAddress getIPAddressForNICWithIndex(String nameWithIndex) {
		NicIP nicIP = getNicIPForNICWithIndex(nameWithIndex);
		return nicIP != null ? nicIP.getIp() : null;
	}

	public static NicIP getNicIPForNICWithIndex(String nameWithIndex) {
		if (ObjectValidator.isEmpty(nameWithIndex)) {
			return null;
		}
		String name = nameWithIndex;
		int index = 0;
		int separator = nameWithIndex.lastIndexOf(':');
		if (separator > -1) {
			Integer parsedIndex = NumberUtils.stringToInt(nameWithIndex.substring(separator + 1));
			if (parsedIndex != null) {
				name = nameWithIndex.substring(0, separator);
				index = parsedIndex;
			}
		}
		try {
			NetworkInterface nic = NetworkInterface.getByName(name);
			if (nic != null) {
				List<NicIP> ips = findIPAddresses(nic);
				if (index < ips.size()) {
					return ips.get(index);
				}
			}
		} catch (SocketException e) {
			log.warn(String.format("Cannot read network interface %s: %s", name, e.getMessage()));
		}
		return null;
	}

	public static String getInterfaceName(NetworkInterface nic) {
		if (nic == null) {
			return null;
		}
		return ObjectValidator.isNotEmpty(nic.getDisplayName()) ? nic.getDisplayName() : nic.getName();
	}

	/**
	 * A socket on the group's port that has joined the group on the given interface.
	 */
	public static MulticastSocket startMultiCastSocketForListening(InetSocketAddress groupAddress, NetworkInterface nic, int ttl)
			throws IOException {
		MulticastSocket socket = new MulticastSocket(null);
		try {
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(groupAddress.getPort()));
			socket.setTimeToLive(ttl);
			if (tosEnabled) {
				socket.setTrafficClass(TRAFFIC_CLASS);
			}
			socket.joinGroup(groupAddress, nic);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	/**
	 * A socket bound to the given address on a free port, sending multicast through the interface.
	 */
	public static MulticastSocket startMultiCastSocketForSending(NetworkInterface nic, InetAddress bindAddress, int ttl) throws IOException {
		MulticastSocket socket = new MulticastSocket(new InetSocketAddress(bindAddress, 0));
		try {
			if (nic != null) {
				socket.setNetworkInterface(nic);
			}
			socket.setTimeToLive(ttl);
			if (tosEnabled) {
				socket.setTrafficClass(TRAFFIC_CLASS);
			}
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	public static DatagramSocket startUniCastSocket() throws IOException {
		DatagramSocket socket = new DatagramSocket();
		try {
			if (tosEnabled) {
				socket.setTrafficClass(TRAFFIC_CLASS);
			}
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	/**
	 * Closes the socket, leaving the group first when asked. Failures are only logged.
	 */
	public static void stopMultiCastSocket(MulticastSocket socket, InetSocketAddress groupAddress, boolean leaveGroup) {
		if (socket == null) {
			return;
		}
		if (leaveGroup && !socket.isClosed()) {
			try {
				socket.leaveGroup(groupAddress, socket.getNetworkInterface());
			} catch (IOException e) {
				log.debug("Cannot leave multicast group: " + e.getMessage());
			}
		}
		socket.close();
	}

	public static void send(String message, DatagramSocket socket, InetSocketAddress target) throws IOException {
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, target));
	}

	public static DatagramPacket receive(DatagramSocket socket) throws IOException {
		byte[] buffer = new byte[MAX_PACKET_SIZE];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		return packet;
	}

	/**
	 * The bytes the packet carries.
	 */
	public static byte[] getPacketData(DatagramPacket packet) {
		byte[] data = new byte[packet.getLength()];
		System.arraycopy(packet.getData(), packet.getOffset(), data, 0, packet.getLength());
		return data;
	}
}
