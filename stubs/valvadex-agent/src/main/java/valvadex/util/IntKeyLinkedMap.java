// Stand-in for the valvadex agent's valvadex.util.IntKeyLinkedMap: an int-keyed map in insertion
// order.
package valvadex.util;

import java.util.LinkedHashMap;

public class IntKeyLinkedMap<V> {
	private final LinkedHashMap<Integer, V> map = new LinkedHashMap<Integer, V>();

	public synchronized V get(int key) {
		return map.get(key);
	}

	public synchronized V put(int key, V value) {
		return map.put(key, value);
	}

	public synchronized void clear() {
		map.clear();
	}

	public synchronized String toString() {
		return map.toString();
	}
}
