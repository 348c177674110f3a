/*
 * Renders the application ID from the event's MDC as NBS.APPID:<id> in a log4j pattern layout, or
 * an empty string when log tracking is disabled.
 */
package org.apache.log4j.helpers;

import com.tingyun.agent.proxy.AgentProxy;

import org.apache.log4j.spi.LoggingEvent;

public class ApplicationIdPatternConverter extends PatternConverter {
	
	protected String convert(LoggingEvent loggingEvent) {
		boolean enabled = AgentProxy.privateApi.checkLogTrackEnable();
		if(!enabled){
			return "";
		}
		return new StringBuffer("NBS.APPID:").append(getApplicationId(loggingEvent)).toString();
	}

	private static String getApplicationId(LoggingEvent loggingEvent) {
		String applicationId = (String) loggingEvent.getMDC("Tingyun-Action-ApplicationID");
		// A value of "0" is treated like a missing ID, so both print N/A.
		if (applicationId == null || applicationId.equals("0")) {
			applicationId = "N/A";
		}
		return applicationId;
	}

}
