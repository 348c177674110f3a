package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.tl.processor.Command;

/**
 * A sequenced command used to flood a peer; the receiving peer
 * does busy work scaled by the wait time before responding.
 */
public class FloodCommand extends Command {
	long sequence;
	int waitTime;

	public FloodCommand(long sequence2, int waitTime2) {
		sequence = sequence2;
		waitTime = waitTime2;
	}

	public long getSequence() {
		return this.sequence;
	}

	public long getWaitTime() {
		return this.waitTime;
	}
}
