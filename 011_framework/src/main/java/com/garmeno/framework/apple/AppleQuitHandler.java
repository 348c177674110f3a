package com.garmeno.framework.apple;

import com.apple.mrj.MRJQuitHandler;

/**
 * Quitting ends the VM at once with status zero, with no confirmation.
 */
public class AppleQuitHandler implements MRJQuitHandler {
	
	/**
	 * Creates a quit handler.
	 */
	public AppleQuitHandler() { }

	/**
	 * Quits the program
	 */
	public void handleQuit() { System.exit(0); }

}
