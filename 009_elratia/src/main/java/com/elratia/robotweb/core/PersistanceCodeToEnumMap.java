package com.elratia.robotweb.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Map of persisted codes to enums
 * 
 * @param <K> The type for the persistance codes.
 * @param <V> The enum type for this map.
 */
public class PersistanceCodeToEnumMap<K,V extends Enum<V> & PersistableEnum<K>> {
	private Map<K, V> map = new HashMap<K, V>(); 
	
	public PersistanceCodeToEnumMap(V[] enums) {
		// Where two constants share a code, the later one in the array wins.
		for(V v : enums) 
			map.put(v.persistanceCode(), v);
	}

	public V get(K key) {
		// Rejects a null key here so the message can name the enum type.
		if (key == null)
			throw new NullPointerException("Key value for enum type "
					+ getEnumName() + " is null.");
		
			// Returns null when no constant carries this code.
			return map.get(key);
	}

	public String getEnumName() {
		// An empty array leaves nothing to read the type from.
		if (map.isEmpty())
			return "unknown";
		else
			return map.values().iterator().next().getClass().getSimpleName();
	}
}
