package com.bellaria.speaker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks whether the last player is still reachable and, if so,
 * registers it again.
 * 
 *
 */
final class PrevPlayerChecker extends Thread {
	

	private SpeakerManager speaker;

	PrevPlayerChecker(final SpeakerManager speaker, final String name) {
		super(name);
		this.speaker = speaker;	   
	    }
		
	    @Override
	    public final void run() {
	    	
			if (speaker.lastPlayer != null) {

				int attempts = 0;
				while (true) {
					try {
						// A socket whose connect failed is closed, so each attempt needs a new one
						Socket pingSocket = new Socket();
						pingSocket.connect(new InetSocketAddress(speaker.lastPlayer.getAddress(), 5353), 50);
						pingSocket.close();
						speaker.registerPlayer(speaker.lastPlayer);
						break;
					} catch (IOException eIo) {
						if (attempts++ == 3) {
							break;
						}
					}
				}
			}
	        
	        
	    }

}
