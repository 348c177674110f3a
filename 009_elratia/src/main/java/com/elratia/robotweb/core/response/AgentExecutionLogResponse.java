/*
 * Carries the lines of a spooled file as an execution log, stamped by the base class with the time
 * the object was built. The array is stored as given, not copied.
 */
package com.elratia.robotweb.core.response;

import com.elratia.common.as400.busobj.OS400SpooledFileLine;

public class AgentExecutionLogResponse extends DateCollectedResponse {

	private OS400SpooledFileLine[] lines;
	
	public AgentExecutionLogResponse(OS400SpooledFileLine[] lines) {
		this.setLines(lines);
	}

	public OS400SpooledFileLine[] getLines() {
		return lines;
	}

	public void setLines(OS400SpooledFileLine[] lines) {
		this.lines = lines;
	}
}
