/*
 * Makes an event identifier from a LogEvent or from its timestamp and origin names.
 */
package com.braterio.logfaces.server.core;

public interface OIDGenerator {
	public Object generateID(LogEvent event);
	
	public Object generateID(long timeStamp,String domainName,String hostName,String loggerName);
}
