/*
 * Forwards calls made through a log4j-style API to the java.util.logging logger of the same name.
 * Error and fatal map to SEVERE, warn to WARNING, and debug and info both to INFO. A null message
 * is replaced by the method's own word, such as "warning", so each call still logs a line.
 */
package org.apache.log4j;

import java.util.logging.Level;

public class Logger {

	private java.util.logging.Logger log;

	public Logger(String name) {
		// java.util.logging hands back the existing logger for a name it already knows, so
		// instances made with equal names share its level and handlers.
		log = java.util.logging.Logger.getLogger(name);
	}

	/**
	 * Uses the fully qualified class name, so the logger for this class would be named
	 * org.apache.log4j.Logger.
	 */
	public static Logger getLogger(Class clazz) {		
		return new Logger(clazz.getName());	
	}
	
	public static Logger getLogger(String name) {		
		return new Logger(name);	
	}

	public void error(Object message) {
		log.log(Level.SEVERE, message == null? "error":message.toString());
	}

	public void error(Object message, Throwable t) {
		// The throwable goes into the log record alongside the message, so handlers can print its
		// stack trace.
		log.log(Level.SEVERE, message == null? "error":message.toString(), t);
	}

	public void warn(Object message) {
		log.log(Level.WARNING, message == null? "warning":message.toString());
	}

	public void warn(Object message, Throwable t) {
		log.log(Level.WARNING, message == null? "warning":message.toString(), t);
	}

	public void debug(Object message) {
		// Because debug logs at INFO, its output appears wherever info messages do.
		log.log(Level.INFO, message == null? "debug":message.toString());
	}

	public void debug(Object message, Throwable t) {
		log.log(Level.INFO, message == null? "debug":message.toString(), t);
	}

	public void info(Object message) {
		log.log(Level.INFO, message == null? "info":message.toString());
	}

	public void info(Object message, Throwable t) {
		log.log(Level.INFO, message == null? "info":message.toString(), t);
	}

	public void fatal(Object message) {
		log.log(Level.SEVERE, message == null? "fatal":message.toString());
	}

	public void fatal(Object message, Throwable t) {
		log.log(Level.SEVERE, message == null? "fatal":message.toString(), t);
	}
}
