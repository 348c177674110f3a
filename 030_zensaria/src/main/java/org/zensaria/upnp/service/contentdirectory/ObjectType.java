package org.zensaria.upnp.service.contentdirectory;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which kind of directory objects a browse returns: containers, items, or both.
 */
public enum ObjectType {
	ALL(true, true), CONTAINERS(true, false), ITEMS(false, true);

	private final boolean containers;
	private final boolean items;

	private ObjectType(boolean containers, boolean items) {
		this.containers = containers;
		this.items = items;
	}

	public boolean supportsContainers() {
		return containers;
	}

	public boolean supportsItems() {
		return items;
	}

	public static Set<ObjectType> getAllTypes() {
		return EnumSet.allOf(ObjectType.class);
	}
}
