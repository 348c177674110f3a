/*
 * Wraps log4j's callAppenders so that, when log tracking is enabled, the current agent action's
 * application ID and request ID are written into the thread's MDC before the original method runs.
 * Appenders and the pattern converters then read these keys from the event's MDC.
 */
package org.apache.log4j;

import com.tingyun.agent.proxy.Action;
import com.tingyun.agent.proxy.AgentProxy;
import com.tingyun.api.agent.inspect.Inspect;
import com.tingyun.api.agent.inspect.Inspecter;

import org.apache.log4j.spi.LoggingEvent;

@Inspect(originalName = "org.apache.log4j.Category")
public class Category_Inspect {

	public void callAppenders(LoggingEvent event) {

		// When tracking is disabled, no MDC key is set or cleared here.
		boolean enabled = AgentProxy.privateApi.checkLogTrackEnable();
		if(enabled) {
			String appId  = getApplicationId();
			if(appId != null) {
				MDC.put("Tingyun-Action-ApplicationID", appId);
			} else {
				MDC.remove("Tingyun-Action-ApplicationID");
			}
			String reqId  = getRequestGuid();
			if(reqId !=  null) {
				MDC.put("Tingyun-Action-RequestID", reqId);
			} else {
				MDC.remove("Tingyun-Action-RequestID");
			}
		}
		// Called after the MDC puts so appenders reached through the original method see the IDs;
		// a null ID removes that key.
		Inspecter.callOriginal();
	}
	
	private static String getApplicationId() {
		Action action = AgentProxy.getAgent().getAction(false);
		if (null == action) {
			return null;
		} else {
			return ((com.tingyun.api.agent.Action) action).getApplicationId();
		}
	}
	
	/**
	 * Prefers the action's transaction ID and falls back to its GUID; returns null when there is
	 * no current action.
	 */
	private static String getRequestGuid()
	{
		Action action = AgentProxy.getAgent().getAction(false);
		if (null == action) {
			return null;
		}
		else {
			String guid = action.getTransactionId();
			if (guid == null) {
				guid = action.getGuid();
			}
			return guid;
		}
	}
	
}
