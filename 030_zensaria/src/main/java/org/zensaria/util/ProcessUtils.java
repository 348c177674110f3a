package org.zensaria.util;

/**
 * Process helpers.
 */
public class ProcessUtils {

	/**
	 * Ends the process and its child processes.
	 */
	public static void destroy(Process process) {
		if (process == null) {
			return;
		}
		process.descendants().forEach(ProcessHandle::destroy);
		process.destroy();
	}
}
