/*
 * Renders the request ID stored in the event's MDC as NBS.REQUEST_GUID:<id>, printing N/A when the
 * key is absent and nothing at all when log tracking is disabled.
 */
package org.apache.log4j.helpers;

import com.tingyun.agent.proxy.AgentProxy;

import org.apache.log4j.spi.LoggingEvent;

public class RequestGuidPatternConverter extends PatternConverter {
	protected String convert(LoggingEvent loggingEvent) {
		boolean enabled = AgentProxy.privateApi.checkLogTrackEnable();
		if(!enabled){
			return "";
		}
		return new StringBuffer("NBS.REQUEST_GUID:").append(getRequestGuid(loggingEvent)).toString();
	}

	private static String getRequestGuid(LoggingEvent loggingEvent) {
		String guid = (String) loggingEvent.getMDC("Tingyun-Action-RequestID");
		return guid == null ? "N/A" : guid;
	}
}
