/*
 * Answers pings: a PingCommand gets a PingResponse carrying the same sequence number, sent back
 * over the incoming envelope. An arriving PingResponse is accepted and ignored, and any other
 * object type throws. Send failures are only logged.
 */
package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;
import com.elratia.common.tl.processor.impl.PingCommand;
import com.elratia.common.tl.processor.impl.PingResponse;

import org.apache.log4j.Logger;

public class PingProcessor extends Processor {
	private static final Logger logger = Logger.getLogger(PingProcessor.class);

	public String[] listCommands() {
		return new String[] {
			PingCommand.class.getName(), PingResponse.class.getName()
		};
	}

	protected void processCommand(HeavyweightPeer localPeer, Envelope env, PingCommand command) {
		try {
			PingResponse response;

			// The echoed sequence number and the attached command let the sender match this reply
			// to its ping.
			response = new PingResponse(command.getSequence());
			response.setCommand(command);
			sendReplyEnvelope(localPeer, env, response);
		} catch(Exception e) {
			logger.debug("Error sending a PingResponse to " + env.getSource(), e);
		}
	}

	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable command) {
		// A PingResponse needs no work here; returning early avoids the exception thrown for
		// unknown types.
		if(command instanceof PingCommand)
			processCommand(localPeer, env, (PingCommand)command);
		else if(command instanceof PingResponse)
			return;
		else
			throw new RuntimeException("This processor cannot handle an object of type " +
					command.getClass().getName());

	}
}
