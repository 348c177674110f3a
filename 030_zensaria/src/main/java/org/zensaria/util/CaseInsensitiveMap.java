package org.zensaria.util;

import java.util.TreeMap;

/**
 * A map with String keys that are matched ignoring case.
 */
public class CaseInsensitiveMap<V> extends TreeMap<String, V> {

	private static final long serialVersionUID = 1L;

	public CaseInsensitiveMap() {
		super(String.CASE_INSENSITIVE_ORDER);
	}
}
