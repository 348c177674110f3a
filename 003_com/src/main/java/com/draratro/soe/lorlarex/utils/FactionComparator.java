/*
 * Orders FactionRune objects by a score. Each score sums int table entries indexed by faction
 * ordinal over a list of factions, and compare returns the first score minus the second, so the
 * lower score sorts first. toString prints each faction with its table entry, one per line.
 */
package com.draratro.soe.lorlarex.utils;

import com.draratro.soe.lorlarex.shared.SharedGlobals;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FactionComparator implements Comparator {
	
	public String toString() {
		String result = "";
		
		for(SharedGlobals.Faction f : SharedGlobals.Faction.values()) {
			result += f + "; " + ((int[]) null)[f.ordinal()] + "\n";
		}
		
		return result;
	}
	
	public int compare(Object a, Object b) {
		FactionRune first = (FactionRune)a, second = (FactionRune)b;
		
		int score_a = 0, score_b = 0;
		
		Iterator iterator = ((List) null).iterator();
		while (iterator.hasNext()) {
			score_a += ((int[]) null)[((SharedGlobals.Faction) iterator.next()).ordinal()];
		}
		
		Iterator other = ((List) null).iterator();
		while (other.hasNext()) {
			score_b += ((int[]) null)[((SharedGlobals.Faction) other.next()).ordinal()];
		}
		
		// Subtracting the scores gives a negative, zero or positive result as Comparator requires,
		// as long as the totals stay within int range.
		return score_a - score_b;
	}

}
