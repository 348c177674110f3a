/*
 * Wraps log4j's LoggingEvent message getters so that, when log tracking is enabled, the message
 * text is prefixed with bracketed application-ID and request-GUID tags built from the event's MDC.
 * The original getter runs first and its result is appended after the tags; with tracking disabled
 * it is returned unchanged.
 */
package org.apache.log4j.spi;

import com.tingyun.agent.proxy.AgentProxy;
import com.tingyun.api.agent.inspect.Inspect;
import com.tingyun.api.agent.inspect.Inspecter;

import java.io.Serializable;

@Inspect(originalName = "org.apache.log4j.spi.LoggingEvent")
public abstract class LoggingEvent_Inspect implements Serializable
{

    /**
     * Lets the helper methods below read the event's MDC values.
     */
    public abstract Object getMDC(String s);

    public Object getMessage() {
        Object obj = Inspecter.callOriginal();
		boolean enabled = AgentProxy.privateApi.checkLogTrackEnable();
		if(enabled){
			StringBuffer sb = new StringBuffer();
			sb.append(getClientApplicationId());
			sb.append(getRequestGuid());
			// Appending a null message yields the text null after the tags, and the result is
			// always a String rather than the original object.
			sb.append(obj);
			return sb.toString();
		} else {
			return obj;
		}
    }
    
    public String getRenderedMessage() {
        String obj = (String)Inspecter.callOriginal();
		boolean enabled = AgentProxy.privateApi.checkLogTrackEnable();
		if(enabled){
			StringBuffer sb = new StringBuffer();
			sb.append(getClientApplicationId());
			sb.append(getRequestGuid());
			sb.append(obj);
			return sb.toString();
		} else {
			return obj;
		}
    }

    private String getTxId() {
        String txId = (String)getMDC("Tingyun-Action-TransactionID");
        return txId != null ? new StringBuffer("[NBS.TRANSACTIONID:").append(txId).append("]").toString() : "";
    }

    private String getClientApplicationId() {
        String id = (String)getMDC("Tingyun-Action-ApplicationID");
        // For example, an ID of 42 gives [NBS.APPID:42], while null or "0" gives no tag at all.
        return id != null && !id.equals("0") ? new StringBuffer("[NBS.APPID:").append(id).append("]").toString() : "";
    }

    private String getRequestGuid() {
        String guid = (String)getMDC("Tingyun-Action-RequestID");
        return guid == null ? "" : new StringBuffer("[NBS.REQUEST_GUID:").append(guid).append("]").toString();
    }

}
