// Stand-in for the valvadex agent's valvadex.util.IntSet: a set of ints.
package valvadex.util;

import java.util.HashSet;
import java.util.Set;

public class IntSet {
	private final Set<Integer> set = new HashSet<Integer>();

	public synchronized void put(int value) {
		set.add(value);
	}

	public synchronized boolean contains(int value) {
		return set.contains(value);
	}
}
