package com.draratro.soe.lorlarex.utils;

import java.util.List;

/**
 * Compares two list sizes: equal sizes return 0 and a larger first size returns -1, so larger
 * lists sort first.
 */
public class FactionRune implements Comparable {
	
	public int compareTo(Object b) {
		FactionRune other = (FactionRune)b;
		
		if (((List)null).size() == ((List)null).size()) {
			return 0;
		}
		
		if (((List)null).size() > ((List)null).size()) {
			return -1;
		}
		
		return 1;
	}
}
