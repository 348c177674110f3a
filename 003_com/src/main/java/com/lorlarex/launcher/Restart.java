package com.lorlarex.launcher;

import java.io.IOException;

/**
 *
 * Restart class is called to restart the launcher
 */
public class Restart extends Thread
{
	/**
	 * Main entry point for the program
	 * 
	 * @param args command line arguments
	 */
	public static void main(String[] args)
	{
		Restart res = new Restart();
		// start returns at once. The JVM stays up until this non-daemon thread finishes.
		res.start();
	}
	
	/**
	 * run() will handle the restarting of the launcher
	 */
	public void run()
	{
		try    {
	        	// A one second pause comes before the new process starts. If the thread is
	        	// interrupted, no restart happens.
	        	Thread.sleep(1000);
	        } catch(InterruptedException ie) {
	        	ie.printStackTrace();
	        	return;
	        } 
			
	        try {
				// This is a bare program name with no arguments. A failure to start is only
				// printed.
				ProcessBuilder procBuilder = new ProcessBuilder(new String("Lorlarex"));
			    
			    procBuilder.start();
			    
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
