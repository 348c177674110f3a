/*
 * Lets format return its line as produced, while also forwarding that line to
 * Log4jUtil.processLogSink with the appender name and flush flag that WriterAppender sets. Any
 * failure while forwarding is caught and reported through a static countdown, so it never leaves
 * format.
 */
package org.apache.log4j;

import org.apache.log4j.spi.LoggingEvent;

import valvadex.agent.Logger;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;
import valvadex.log4j_1_27.Log4jUtil;
import valvadex.log4j_1_27.WeaveConf;

@Weaving
public abstract class HTMLLayout extends Layout {

	public String weaveAppenderName;
	/**
	 * Defaults to false, so while trace_log4j_immediate_flush_enabled is on, a layout whose fields
	 * were never set forwards nothing.
	 */
	public boolean weaveImmediateFlush;

	public String format(LoggingEvent event) {
		String out = (String) OriginMethod.call();
		processLogSink(out, event);
		return out;
	}

	private void processLogSink(String log, LoggingEvent event) {
		try {
			if (WeaveConf.trace_log4j_immediate_flush_enabled) {
				if (weaveImmediateFlush) {
					Log4jUtil.processLogSink(weaveAppenderName, log, event);
				}
			} else {
				Log4jUtil.processLogSink(weaveAppenderName, log, event);
			}
		} catch (Throwable t) {
			logError(t);
		}
	}

	static int errorCount = 10;

	private void logError(Throwable t) {
		try {
			if (errorCount > 5) {
				Logger.println("log4j-1.2.17", t);
			} else if (errorCount > 0) {
				Logger.println("log4j-1.2.17", t.getMessage());
			}
			errorCount--;
		} catch (Throwable ignore) {
		}
	}
}
