package com.garmeno.framework.util;

import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * 
 * Writes the events for logging (debug) messages to stdout. The default configuration uses the
 * following message pattern: %d{MM/dd/yyyy HH:mm:ss} [%t]: %m %n
 * <ul>
 * <li>%d is the timestamp for the logging event</li>
 * <li>%t is the thread name</li>
 * <li>%m is the log message</li>
 * <li>%n is a newline character(s)</li>
 * <li>This returns a string that looks similar to this:
 * <ul>
 * <li>06/30/2007 16:22:22 [main]: debug message.</li>
 * </ul>
 * </li>
 * </ul>
 * These values can be changed by specifying a properties file containing Log4J configuration
 * parameters. An example usage would be if you want to add a custom layout. Instead of recompiling
 * the library with a new bundled properties file, you could specify the properties file with this
 * class and the log4j framework will read the file when it starts up.
 * 
 * 
 */
public class EventLogger {
	private static Logger logger = Logger.getLogger(EventLogger.class);
	static {
		// specify the default pattern for the log file
		Properties props = new Properties();
		// The empty level before ", A1" leaves the root logger at log4j's default level (DEBUG),
		// so debug messages are printed too.
		props.setProperty("log4j.rootCategory", ", A1");
		props.setProperty("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
		props.setProperty("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
		// Sample output line: "06/30/2007 16:22:22 [main]: message".
		props.setProperty("log4j.appender.A1.layout.ConversionPattern", "%d{MM/dd/yyyy HH:mm:ss} [%t]: %m %n");
		PropertyConfigurator.configure(props);
	}

	/**
	 * Configures the program to log according to the specified properties file.
	 * 
	 * @param pathToPropertiesFile
	 *            the log4j properties file
	 */
	public static void configureLogging(String pathToPropertiesFile) {
		// The reset drops the default console appender; without it, both configurations would
		// write every message.
		LogManager.resetConfiguration();
		// you must specify a properties file with log4j
		PropertyConfigurator.configure(EventLogger.class.getResource(pathToPropertiesFile));
	}

	/**
	 * Configures the program to log according to the specified properties object.
	 * 
	 * @param properties
	 */
	public static void configureLogging(Properties properties) {
		LogManager.resetConfiguration();
		PropertyConfigurator.configure(properties);
	}

	/**
	 * Logs a message object with the specified logging Level.
	 * 
	 * @param level
	 * @param message
	 */
	public static void log(Level level, Object message) {
		logger.log(level, message);

	}

	/**
	 * Logs a message of the INFO logging level.
	 * 
	 * @param message
	 */
	public static void log(Object message) {
		logger.log(Level.INFO, message);
	}

	/**
	 * Logs a message of the DEBUG logging level.
	 * 
	 * @param message
	 */
	public static void debug(Object message) {
		logger.log(Level.DEBUG, message);
	}
}
