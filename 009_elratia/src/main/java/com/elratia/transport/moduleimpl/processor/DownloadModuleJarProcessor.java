package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.module.EnvelopeProcessingException;
import com.elratia.common.tl.processor.Processable;
import com.elratia.common.tl.processor.Processor;
import com.elratia.common.tl.processor.impl.DownloadModuleJarCommand;
import com.elratia.common.tl.processor.impl.DownloadModuleJarResponse;

import java.io.FileOutputStream;

import org.apache.log4j.Logger;

/**
 * Download module jar processor.
 *
 */
public class DownloadModuleJarProcessor extends Processor {
	private static final Logger logger = Logger.getLogger(DownloadModuleJarProcessor.class);

	@Override
	public String[] listCommands() {
		String[] ret = {DownloadModuleJarCommand.class.getName(), DownloadModuleJarResponse.class.getName()};
		return ret;
	}

	protected void processCommand(HeavyweightPeer localPeer, Envelope env, DownloadModuleJarCommand cmd) {
		DownloadModuleJarResponse rsp = null;

		String filename = cmd.getFilename();
		byte[] data = cmd.getData();

		try {
			FileOutputStream fos = new FileOutputStream(filename);
			fos.write(data, 0, data.length);
			fos.close();
			localPeer.jarFileUpdated(filename);
			rsp = new DownloadModuleJarResponse(true);
		} catch (Exception ex) {
			rsp = new DownloadModuleJarResponse(false);
			rsp.setMessage(ex.getClass().getName() + ": " + ex.getMessage());
			logger.debug("Error starting up new module " + filename, ex);
		}

		if (rsp != null) {
			rsp.setSource(localPeer.getRemotePeerID());
			rsp.setCommand(cmd); // Associate this command with the source command
			try {
				sendReplyEnvelope(localPeer, env, rsp); // This will send the command off to its destination
			} catch (Exception e) {
				logger.debug("Error sending a Response to " + env.getSource());
			}
		}

	}

	protected void processResponse(HeavyweightPeer localPeer, Envelope env, DownloadModuleJarResponse rsp) {
		logger.trace("This processor doesn't care about DownloadModuleJarResponse");
	}

	@Override
	public void processObject(HeavyweightPeer localPeer, Envelope env, Processable obj) throws Exception {
		if (obj instanceof DownloadModuleJarCommand) {
			this.processCommand(localPeer, env, (DownloadModuleJarCommand) obj);
		} else if (obj instanceof DownloadModuleJarResponse) {
			this.processResponse(localPeer, env, (DownloadModuleJarResponse) obj);
		} else {
			throw new EnvelopeProcessingException("This processor cannot handle an object of type " + obj.getClass().getName());
		}
	}
}
