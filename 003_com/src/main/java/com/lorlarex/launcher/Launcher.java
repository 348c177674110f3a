package com.lorlarex.launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *
 * The Launcher class is where the game client is called unto.
 */
public class Launcher 
{
	
	/**
	 * This is the function that invokes our game code
	 * 
	 * @param args	the commandline arguments of the launcher to pass on to the game client code
	 */
	public static void go(String args[]) {
		
		String mainClassName = "com.lorlarex.client.Main";

		try {// Try to load the primary game class:
			// The class is loaded by name at run time, so this launcher needs no compile-time link
			// to the client classes.
			Class<?> sObject = Class.forName(mainClassName);

			// Invoke the main method from the primary game class:
			Method theMethod = sObject.getMethod("main",
					new Class<?>[] { String[].class });
			// The receiver is null because main is static. The array is wrapped in Object[] so
			// that it becomes the single String[] parameter and is not spread as varargs.
			theMethod.invoke(null, new Object[] { args });
		}// Handle potential exceptions and print data to the console for debugging purposes:  
		catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException cnfe) {
			String mainStringArgs = new String(mainClassName + "\n      \t");
			// Get commandline args:
			for (String arg : args)
			{
				mainStringArgs += (" (" + arg + ")");
			}
			// The output is the class name followed by each argument in parentheses, printed
			// before the stack trace. The process then exits with status 1.
			System.err.println(mainStringArgs);
			cnfe.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
}
