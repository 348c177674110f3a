package com.bellaria.speaker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

final class HelloSender extends Thread {
	
	
	private SpeakerManager speaker;
	private final String bindAddress;

	HelloSender(final SpeakerManager speaker,
			final String name, final String helloAddress) {
		super(name);
		this.speaker = speaker;
		bindAddress = helloAddress;	   
	    }
		
	    @Override
	    public final void run() {
	    	MulticastSocket multicastSocket = null;
			try {
				multicastSocket = new MulticastSocket();
				DatagramPacket datagramPacket;
				InetAddress inetAddress = InetAddress
						.getByName("233.3.33.23");
				multicastSocket.setNetworkInterface(NetworkInterface
						.getByInetAddress(InetAddress
								.getByName(bindAddress)));
				// A time-to-live of 1 keeps the datagram on the local subnet.
				multicastSocket.setTimeToLive(1);
				multicastSocket.setSendBufferSize(64);
				// Encoded with the platform default charset, as in HelloListener's reply.
				byte[] nameBytes = speaker.getDeviceName().getBytes();
				datagramPacket = new DatagramPacket(nameBytes, nameBytes.length, inetAddress, 33323);
				multicastSocket.send(datagramPacket);
			} catch (UnknownHostException eUnknownHost) {
				eUnknownHost.printStackTrace();
			} catch (SocketException eSocket) {
				eSocket.printStackTrace();
			} catch (IOException eIo) {
				eIo.printStackTrace();
			} finally {
				if (null != multicastSocket) {
					multicastSocket.close();
				}
			}
	        
	        
	    }

}
