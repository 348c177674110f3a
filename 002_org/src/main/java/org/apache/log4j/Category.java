/*
 * Marks each LoggingEvent with the current trace context through Log4jUtil.appendTraceToLog, then
 * calls OriginMethod.call().
 */
package org.apache.log4j;

import org.apache.log4j.spi.LoggingEvent;

import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;
import valvadex.log4j_1_27.Log4jUtil;

@Weaving
public class Category {
	public void callAppenders(LoggingEvent event) {
		Log4jUtil.appendTraceToLog(event);
		OriginMethod.call();
	}
}
