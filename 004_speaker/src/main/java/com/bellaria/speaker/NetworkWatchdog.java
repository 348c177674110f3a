package com.bellaria.speaker;

import java.io.IOException;
import java.net.ServerSocket;

final class NetworkWatchdog extends Thread {
	
	
	private SpeakerManager speaker;

	NetworkWatchdog(final SpeakerManager speaker, final String name) {
		super(name);
		this.speaker = speaker;
	}
	
	
	@Override
	public final void run() {
		
		String currentAddress = null;
		String newAddress = null;

		// Loop until we're shut down.
		while (!isInterrupted()) {

			if (!speaker.isStreaming()) {
				newAddress = speaker.getLocalAddress();
				
				// If the address was lost or has changed, stop all services.
				if (newAddress == null && currentAddress != null
						|| (newAddress != null && currentAddress != null
								&& !newAddress.equals(currentAddress))) {
	
					if (currentAddress != null) {
						deregister();
					}
					currentAddress = null;
				}
				// If there was no connection before and it has been
				// reestablished
				// this block gets executed.
				else if (currentAddress == null && newAddress != null) {
					// Remember the connection for next time in case things
					// have changed.
					currentAddress = newAddress;
					speaker.log
							.info("Network connected: " + currentAddress);
					register();
				}
	
				// Check the network once a second.
			}
			try {
				sleep(1000);
			} catch (InterruptedException eInterrupt) {
				break;
			}
		}
	}
	
	private void register() {
		speaker.log.debug("initPlayerService...");

		// Start the hello listener unless it is running.
		if (speaker.helloThread == null
				|| !speaker.helloThread.isAlive()) {
			speaker.helloThread = new HelloListener(speaker,
					"HelloListener");
			speaker.helloThread.start();
		}
		// Stop a running connection receiver
		if (speaker.receiverThread != null
				&& speaker.receiverThread.isAlive()) {
			speaker.receiverThread.interrupt();
			// Wait for it to shut down.
			try {
				speaker.receiverThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		
		// Start a new connection receiver
		try {
			ServerSocket ss = new ServerSocket(42440);
			speaker.receiverThread = new ConnectionReceiver(speaker,
					"PlayerConnectionReceiver", ss);
			speaker.receiverThread.start();
		} catch (IOException e1) {
			e1.printStackTrace();
			System.exit(1);
		}
	
			String localAddress = SpeakerManager.getLocalAddress();
			new HelloSender(speaker,
					"HelloSender",
							localAddress).start();
			new PrevPlayerChecker(speaker,
					"CheckPrevPlayer").start();

	}

	private void deregister() {
		try {

			
			// Kill any existing listeners
			if (speaker.helloThread != null && speaker.helloThread.isAlive()) {
				speaker.helloThread.interrupt();
				speaker.helloThread = null;
			}
			// Stop the connection receiver, if there is one
			if (speaker.receiverThread != null
					&& speaker.receiverThread.isAlive()) {
				speaker.receiverThread.interrupt();
				speaker.receiverThread = null;
			}

			// Stop the stream receiver
			if (speaker.connectionMonitor != null && speaker.connectionMonitor.isAlive()) {
				speaker.connectionMonitor.interrupt();
				speaker.connectionMonitor = null;
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		// Forget the current player
		speaker.currentPlayer = null;
	}
}
