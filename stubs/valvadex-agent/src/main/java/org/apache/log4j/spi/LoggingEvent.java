// Stand-in for log4j's org.apache.log4j.spi.LoggingEvent as the valvadex agent weaves it: with the
// agent's field "ctx" (the trace context). Only the members that 002_org and the original layout
// bodies its host binds read are here, so this class stays ahead of log4j's own on 002_org's class
// path alone.
package org.apache.log4j.spi;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

import valvadex.agent.trace.TraceContext;

public class LoggingEvent {
	public final long timeStamp = System.currentTimeMillis();
	public TraceContext ctx;

	private final String loggerName;
	private final Level level;
	private final String message;
	private final String threadName = Thread.currentThread().getName();
	private final ThrowableInformation throwableInfo;
	private final Map<String, String> properties = new HashMap<String, String>();

	public LoggingEvent(String loggerName, Level level, String message, Throwable throwable) {
		this.loggerName = loggerName;
		this.level = level;
		this.message = message;
		this.throwableInfo = throwable == null ? null : new ThrowableInformation(throwable);
	}

	public String getLoggerName() {
		return loggerName;
	}

	public Level getLevel() {
		return level;
	}

	public String getRenderedMessage() {
		return message;
	}

	public String getThreadName() {
		return threadName;
	}

	public ThrowableInformation getThrowableInformation() {
		return throwableInfo;
	}

	public String[] getThrowableStrRep() {
		return throwableInfo == null ? null : throwableInfo.getThrowableStrRep();
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public String getProperty(String key) {
		return properties.get(key);
	}
}
