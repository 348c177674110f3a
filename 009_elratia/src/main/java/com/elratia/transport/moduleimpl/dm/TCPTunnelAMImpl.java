/*
 * Opens a TCP connection to the given port on localhost and wraps it as a tunnel endpoint socket.
 * It runs as the manager PEER.TCPTunnelAM, and any connection failure is rethrown as
 * ActionFailedException with the cause kept.
 */
package com.elratia.transport.moduleimpl.dm;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.tl.busobj.TunnelEndpointSocket;
import com.elratia.common.tl.busobj.TunnelEndpointSocketImpl;
import com.elratia.common.tl.dm.TCPTunnelAM;

import java.net.Socket;

public class TCPTunnelAMImpl extends AbstractManager implements TCPTunnelAM {
	public TCPTunnelAMImpl() {
		super();
		setName("PEER.TCPTunnelAM");
	}

	public TunnelEndpointSocket open(int port) throws ActionFailedException {
		try {
			Socket s = new Socket("localhost", port);

			return new TunnelEndpointSocketImpl(s);
		} catch (Exception e) {
			throw new ActionFailedException("Unable to open a socket.", e);
		}
	}
}
