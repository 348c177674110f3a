/*
 * Accepts player control connections on a server socket and hands each one to a pooled
 * ControlHandler run on a two-thread executor. The loop runs until the thread is interrupted;
 * interrupt closes the server socket first, so a blocked accept fails and the loop can see the
 * flag.
 */
package com.bellaria.speaker;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ConnectionReceiver extends Thread {
	

	private SpeakerManager speaker;
	private final ServerSocket serverSocket;

	ConnectionReceiver(final SpeakerManager speaker,
			final String name, final ServerSocket socket) {
		super(name);
		this.speaker = speaker;
	    	serverSocket = socket;
	    }
		
		@Override
	    public final void interrupt() {
	        try {
	            serverSocket.close();
	        } catch (IOException eClose) {
	            // There is nothing to be done here
	        }
	        super.interrupt();
	    }
		
	    @Override
	    public final void run() {

 
	    	if (SpeakerManager.log.isDebugEnabled()) {
				SpeakerManager.log.debug("PlayerConnectionReceiver launched");
			}
	        Socket socket = null;
	        ControlHandler handler;
	        // With two threads, at most two control sessions run at once; later connections wait
	        // in the executor's queue.
	        ExecutorService tpes = Executors.newFixedThreadPool(2);
	        while (!isInterrupted()) {
	            try {
	                socket = serverSocket.accept();
	                if ((handler = speaker.borrowHandler()) != null) {
	                	handler.init(socket, speaker);
	                	tpes.execute(handler);
	                }
	            } catch (IOException e) {
	                //noop
	            }
            }
	        // shutdownNow interrupts running handlers and drops queued ones when the receiver
	        // stops.
	        tpes.shutdownNow();
	    }

}
