/*
 * Renders NBS.TRANSACTIONID:<id> for pattern layouts, taking the value from the same MDC
 * request-ID key the request GUID converter reads; an absent value prints N/A and disabled
 * tracking prints nothing.
 */
package org.apache.log4j.helpers;

import com.tingyun.agent.proxy.AgentProxy;

import org.apache.log4j.spi.LoggingEvent;

public class TransactionIdPatternConverter extends PatternConverter {
	
	protected String convert(LoggingEvent loggingEvent) {
		boolean enabled = AgentProxy.privateApi.checkLogTrackEnable();
		if(!enabled){
			return "";
		}
		return "NBS.TRANSACTIONID:" + getTxId(loggingEvent);
	}

	private static String getTxId(LoggingEvent loggingEvent) {
		String txId = (String) loggingEvent.getMDC("Tingyun-Action-RequestID");
		return txId == null ? "N/A" : txId;
	}

}
