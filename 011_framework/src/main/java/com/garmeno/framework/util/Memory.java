package com.garmeno.framework.util;

/**
 * Perform actions with memory
 * 
 * 
 */
public class Memory {
	/* Constants */
	public static final double kilobyte = 1024;

	public static final double megabyte = kilobyte;

	/* -- Current Memory Status -- */
	/**
	 * Performs garbage collection on the current system.
	 */
	public static void performGarbageCollection() {
		// System.gc only asks the JVM to collect garbage; collection is not guaranteed.
		Runtime.getRuntime().gc();
	}

	public static double convertByteToMegabyte(long value) {
		// Divides by 1024 twice: 1048576 bytes gives 1.0, and 536870912 gives 512.0.
		return Double.parseDouble(new Long(value).toString()) / megabyte / megabyte;
	}

	/**
	 * Returns Currently allocated memory from JVM
	 * 
	 * @return memory in megabytes rounded to 2 decimal places
	 */
	public static double getTotalMemory() {
		// The value passes through the text produced by MathUtilities.round and is then parsed
		// back to a double.
		return Double.parseDouble(MathUtilities.round(convertByteToMegabyte(Runtime.getRuntime().totalMemory()), 2));
	}

	/**
	 * Returns Free allocated memory from JVM
	 * 
	 * @return memory in megabytes rounded to 2 decimal places
	 */
	public static double getFreeMemory() {
		return Double.parseDouble(MathUtilities.round(convertByteToMegabyte(Runtime.getRuntime().freeMemory()), 2));
	}

	/**
	 * Returns Used memory from JVM
	 * 
	 * @return memory in megabytes rounded to 2 decimal places
	 */
	public static double getUsedMemory() {
		// Total and free memory are read at separate moments and each is rounded, so the
		// difference carries both roundings.
		return Double.parseDouble(MathUtilities.round((getTotalMemory() - getFreeMemory()), 2));
	}

	/**
	 * Returns Percentage of used memory from JVM
	 * 
	 * @return percentage from memory rounded to 2 decimal places
	 */
	public static double getUsedMemoryPercentage() {
		return Double.parseDouble(MathUtilities.round((getUsedMemory() / getTotalMemory()) * 100, 2));
	}

	/**
	 * Returns Percentage (int) of used memory from JVM
	 * 
	 * @return percentage from memory
	 */
	public static int getUsedMemoryIntPercentage() {
		// intValue truncates rather than rounds: 73.86 gives 73.
		return new Double(getUsedMemoryPercentage()).intValue();
	}
}
