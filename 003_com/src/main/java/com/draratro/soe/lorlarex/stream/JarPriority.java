/*
 * Lists the two jar priorities; fromName needs an exact, case-sensitive constant name and returns
 * LAZY for anything else, which is also the default.
 */
package com.draratro.soe.lorlarex.stream;

public enum JarPriority {
	REQUIRED,
	LAZY;
	
	public static JarPriority fromName(String name) {
		for(JarPriority t : values()) {
			if (name.equals("" + t)) {
				return t;
			}
		}
		
		return JarPriority.LAZY;
	}
	
	public static JarPriority getDefault(){
		return LAZY;
	}
}
