package com.bellaria.speaker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;

/**
 * Listens for multicast hellos and answers each with the name of this device.
 * 
 */
final class HelloListener extends Thread {
	

	private MulticastSocket socket;
	private SpeakerManager speaker;

	HelloListener(final SpeakerManager speaker,
			final String name) {
		super(name);
		this.speaker = speaker;
	    }
		
		@Override
	    public final void interrupt() {
			if (socket != null) {
				socket.close();
			}
	        super.interrupt();
	    }
		
	    @Override
	    public final void run() {
	 
	    	try {
	    	
	    		if (SpeakerManager.log.isDebugEnabled()) {
					SpeakerManager.log.debug("HelloListener launched");
				}
	    		socket = new MulticastSocket(33324);	    	
	    		socket.setReceiveBufferSize(64);
	    	
	    		InetAddress localAddress;
	    		localAddress = Inet4Address.getByName(SpeakerManager.getLocalAddress());
	    		socket.joinGroup(new InetSocketAddress("233.3.33.23", 33324),
						NetworkInterface.getByInetAddress(localAddress));
	    		socket.setSoTimeout(15000);
	    		// Only the sender's address is used, so hello content beyond 16 bytes is cut off
	    		// and ignored.
	    		byte[] buf = new byte[16];
	    		DatagramPacket packet = new DatagramPacket(buf, buf.length);
	    		while (!isInterrupted()) {
	    			try {
	    				socket.receive(packet);
	    				if (packet.getData() != null) {

	    					SpeakerManager.log.debug("hello received from " +  packet.getAddress().getHostAddress());
	    					
	    					// getBytes encodes the name with the platform default charset.
	    					byte[] deviceName = speaker.getDeviceName().getBytes();
	    					
	    	    			packet = new DatagramPacket(
									deviceName,
									deviceName.length,
									packet.getAddress(),
									33323);
	    					socket.send(packet);
	    					
	    				}
	    			} catch (SocketTimeoutException eTimeout) {
	    				// Noop
	    			} catch (IOException eIo) {
	    				// Noop
	    			}
	    		}
	    	} catch (IOException eIo) {
	    		SpeakerManager.log.debug("HelloListener failed: " + eIo);
	    		if (socket != null) {
	    			socket.close();
	    		}
	    	}
	    		
	    }
	    
	    

}
