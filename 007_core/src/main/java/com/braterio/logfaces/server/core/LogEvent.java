/*
 * Read-only view of one logged event: identifier, timestamp, level, origin names, message, string
 * properties, and a copy.
 */
package com.braterio.logfaces.server.core;

import java.io.Serializable;
import java.util.Map;

public interface LogEvent extends Serializable, Cloneable {
	public Object getId();

	public long getLoggerTimeStamp();

	public int getLoggerLevel();

	public String getDomainName();

	public String getHostName();

	public String getLoggerName();

	public String getMessage();
	
	public Map<String,String> getProperties();
	
	/**
	 * Narrows Object.clone's return type to LogEvent, so callers need no cast.
	 */
	public LogEvent clone();
}
