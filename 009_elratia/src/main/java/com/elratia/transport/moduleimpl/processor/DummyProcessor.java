package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.processor.Command;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;
import com.elratia.common.tl.processor.impl.NoEnvelopeProcessorResponse;
import com.elratia.common.tl.processor.impl.ThrowableCommandResponse;

import org.apache.log4j.Logger;

/**
* This class is a place where we can put Processable objects
* that cannot be processed in the normal module protocol.
*/
public class DummyProcessor extends Processor {
	private static final Logger logger = Logger.getLogger(DummyProcessor.class);

	@Override
	public String[] listCommands() {
		String[] ret = {NoEnvelopeProcessorResponse.class.getName(), ThrowableCommandResponse.class.getName()};
		return ret;
	}

	@Override
	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable obj) {
		if (obj instanceof NoEnvelopeProcessorResponse) {
			NoEnvelopeProcessorResponse resp = (NoEnvelopeProcessorResponse) obj;
			// Nothing to process here - just log something.
			Command cmd = resp.getCommand();
			String className = "(unknown)";

			if (cmd != null) {
				className = cmd.getClass().getName();
			}

			logger.debug("The remote peer " + env.getSource() + " was unable to process the command " + className);
		}
	}
}
