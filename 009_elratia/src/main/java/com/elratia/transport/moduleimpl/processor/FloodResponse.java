package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.tl.processor.CommandResponse;

/**
* This class holds information for debugging
* and determining the success of a flood.
*/
public class FloodResponse extends CommandResponse {
	long sequence;

	public FloodResponse(long sequence2) {
		sequence = sequence2;
	}

	public long getSequence() {
		return this.sequence;
	}
}
