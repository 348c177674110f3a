package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.module.EnvelopeProcessingException;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;

import org.apache.log4j.Logger;

/**
 * Handles flood commands used to load-test the transport.
 */
public class FloodProcessor extends Processor {
	private static final Logger logger = Logger.getLogger(FloodProcessor.class);
	private long lastSequence = -1;

	@Override
	public String[] listCommands() {
		String[] ret = { FloodCommand.class.getName(), FloodResponse.class.getName() };
		return (ret);
	}


	protected void processCommand(HeavyweightPeer localPeer, Envelope env, FloodCommand cmd) {

		// Reads out the command
		long sequence = cmd.getSequence();
		long looping = cmd.getWaitTime() * 1000;
		logger.info("Flood sequence: " + sequence + " looping " + looping);

		if (sequence == 0){
			lastSequence = 0;
		} else if (lastSequence > sequence){
			logger.error("!!! *** !!! Flood out of sequence !!! *** !!!");
		}
		lastSequence = sequence;

		// Busy work to simulate processing time
		double testRoot = 999999;
		if(looping > 0) {
			for (int i = 0; i < looping; i++){
				testRoot = testRoot + Math.sqrt(i+1);
			}
		}

		FloodResponse resp;
		try {
			resp = new FloodResponse(sequence);
			resp.setCommand(cmd); // associate this response with the command that initiated it

			// This will send the reply to the method that initiated
			sendReplyEnvelope(localPeer, env, resp);

		} catch (Exception e) {
			logger.debug("Error sending a FloodResponse to " + env.getSource(), e);
		}
	}


	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable obj)
			throws Exception {
		if (obj instanceof FloodCommand) {
			this.processCommand(localPeer, env, (FloodCommand) obj);
		} else if (obj instanceof FloodResponse) {
			// Responses are ignored
		} else {
			throw new EnvelopeProcessingException(
				"This processor cannot handle an object of type "
					+ obj.getClass().getName());
		}
	}
}
