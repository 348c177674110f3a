package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.tl.processor.CommandResponse;

/**
 * Simple response for LingeringObject commands
 */
public class LingeringObjectResponse extends CommandResponse {
	public LingeringObjectResponse(Object retVal) {
		super.setResponse(retVal);
	}
}
