package com.garmeno.framework.util;

/**
 * String helpers.
 */
public class StringUtilities {

	/**
	 * Upper-cases the first character and lower-cases the rest: "TOP" becomes "Top".
	 */
	public static String initialCaps(String text) {
		if (text == null || text.length() == 0) return text;
		return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}
}
