/*
 * Holds one parsed release-list line: the path, hash, size and priority, all kept as given, with
 * getters for the first three.
 */
package com.draratro.soe.lorlarex.shared.update;

import com.draratro.soe.lorlarex.stream.JarPriority;

public class ReleaseFileEntry {
	/**
	 * Size stays a string; it is "0" when the line had no size field.
	 */
	private String name, size, hash;
	private JarPriority priority;
	
	public ReleaseFileEntry(String full_name, String hash, String size, JarPriority priority) {
		this.name = full_name;
		this.hash = hash;
		this.size = size;
		this.priority = priority;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getHash() {
		return hash;
	}
	
	public final String getSize() {
		return size;
	}
	
	public String toString() { 
		return "Name: " + name + ", Hash: " + hash + ", Size:" + size + ", Priority: " + priority;
	}
}
