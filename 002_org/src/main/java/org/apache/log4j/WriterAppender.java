/*
 * Before each append, copies the appender's name and immediateFlush value into whichever of the
 * four hooked layout types it uses, records the trace context on the event, and only then calls
 * OriginMethod.call(). This order means the layout fields and the event's context are already in
 * place when that call runs.
 */
package org.apache.log4j;

import org.apache.log4j.spi.LoggingEvent;

import valvadex.agent.Logger;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;
import valvadex.log4j_1_27.Log4jUtil;

@Weaving
public abstract class WriterAppender extends AppenderSkeleton {

	/**
	 * Copied to the layout as weaveImmediateFlush on every subAppend; it starts as true.
	 */
	protected boolean immediateFlush = true;

	protected void subAppend(LoggingEvent event) {
		weaveLayout();
		appendTraceToLog(event);
		OriginMethod.call();
	}

	private void weaveLayout() {
		try {
			// Appenders with a null or empty name leave the layout fields untouched, so a layout
			// shared by several appenders keeps whichever named appender wrote them last.
			if (this.name != null && this.name.length() > 0) {

				if (this.layout instanceof PatternLayout) {
					((PatternLayout) this.layout).weaveAppenderName = this.name;
					((PatternLayout) this.layout).weaveImmediateFlush = this.immediateFlush;
				}

				if (this.layout instanceof EnhancedPatternLayout) {
					((EnhancedPatternLayout) this.layout).weaveAppenderName = this.name;
					((EnhancedPatternLayout) this.layout).weaveImmediateFlush = this.immediateFlush;
				}
				if (this.layout instanceof SimpleLayout) {
					((SimpleLayout) this.layout).weaveAppenderName = this.name;
					((SimpleLayout) this.layout).weaveImmediateFlush = this.immediateFlush;
				}
				if (this.layout instanceof HTMLLayout) {
					((HTMLLayout) this.layout).weaveAppenderName = this.name;
					((HTMLLayout) this.layout).weaveImmediateFlush = this.immediateFlush;
				}
			}
		} catch (Throwable t) {
			// Failures while copying are reported, not thrown, so the append itself still goes
			// ahead.
			logError(t);
		}
	}

	private void appendTraceToLog(LoggingEvent event) {

		Log4jUtil.appendTraceToLog(event);

	}

	/**
	 * Counts down from 10: the first five errors print the throwable, the next five only the
	 * message, and after that nothing.
	 */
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
