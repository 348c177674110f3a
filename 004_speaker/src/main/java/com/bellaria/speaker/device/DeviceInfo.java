package com.bellaria.speaker.device;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Network interface and identity of this device.
 */
public final class DeviceInfo {

	private static final Logger log = Logger.getLogger(DeviceInfo.class);
	private static String bindAddress = null;
	private static UUID uuid = null;

	private DeviceInfo() {
	}

	/**
	 * Set the prefered IP address of the local network interface
	 * @param address - the IPv4 address
	 */
	public static void setBindAddress(final String address) {
		bindAddress = address;
	}

	/**
	 * Find the IPv4 address to use: the prefered one when an interface that is up holds it,
	 * else the first one of an interface that is up and not the loopback.
	 * @param debug - log every interface found
	 * @return the address, null when there is no network
	 */
	public static String findInterface(final boolean debug) {
		String found = null;
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!(address instanceof Inet4Address)) {
						continue;
					}
					String ip = address.getHostAddress();
					if (debug) {
						log.debug("Interface " + ni.getName() + ": " + ip);
					}
					if (ip.equals(bindAddress)) {
						return ip;
					}
					if (found == null && !ni.isLoopback()) {
						found = ip;
					}
				}
			}
		} catch (SocketException ex) {
			if (debug) {
				log.debug("Network interfaces not available", ex);
			}
		}
		return found;
	}

	/**
	 * @return the IPv4 address of the local network interface, null when there is no network
	 */
	public static String getLocalAddress() {
		return findInterface(false);
	}

	/**
	 * @return the identity of this device, made from its host name
	 */
	public static synchronized String getUuid() {
		if (uuid == null) {
			String host;
			try {
				host = InetAddress.getLocalHost().getHostName();
			} catch (Exception ex) {
				host = "localhost";
			}
			uuid = UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8));
		}
		return uuid.toString();
	}

	/**
	 * @return the name this device announces in the hello discovery protocol
	 */
	public static String getDeviceName() {
		return "JavaSE-" + getUuid().substring(0, 8);
	}

	/**
	 * Delay of an output buffer of the given size in bytes.
	 * @return the delay in milliseconds
	 */
	public static long getBufferDelay(final int bufSize, final int channels, final int sampleRate, final int bits) {
		int bytesPerSecond = channels * sampleRate * (bits / 8);
		if (bytesPerSecond <= 0) {
			return 0;
		}
		return bufSize * 1000L / bytesPerSecond;
	}
}
