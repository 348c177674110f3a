package org.zensaria.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Number helpers.
 */
public class NumberUtils {

	/**
	 * @return a random number from min to max, both included
	 */
	public static int getRandomInInterval(int min, int max) {
		if (max <= min) {
			return min;
		}
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}

	/**
	 * @return the number, or null when the text is empty or not a whole number
	 */
	public static Integer stringToInt(String value) {
		if (ObjectValidator.isEmpty(value)) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
