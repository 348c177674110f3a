package org.zensaria.util;

import java.net.NetworkInterface;
import java.util.Comparator;

/**
 * Orders network interfaces by their index, interfaces without one last, then by name.
 */
public class NetworkInterfaceComparator implements Comparator<NetworkInterface> {

	@Override
	public int compare(NetworkInterface o1, NetworkInterface o2) {
		int i1 = o1.getIndex() < 0 ? Integer.MAX_VALUE : o1.getIndex();
		int i2 = o2.getIndex() < 0 ? Integer.MAX_VALUE : o2.getIndex();
		if (i1 != i2) {
			return Integer.compare(i1, i2);
		}
		return String.valueOf(o1.getName()).compareTo(String.valueOf(o2.getName()));
	}
}
