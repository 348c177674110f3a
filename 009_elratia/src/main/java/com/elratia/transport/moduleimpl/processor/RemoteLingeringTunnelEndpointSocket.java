package com.elratia.transport.moduleimpl.processor;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.server.file.FileBlock;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.busobj.TunnelEndpointSocket;
import com.elratia.common.tl.busobj.TunnelEndpointSocketImpl;

/**
 * This class implemented the mechanism to communicate with a existing server
 * process through the transport layer.
 */
public class RemoteLingeringTunnelEndpointSocket extends RemoteLingeringObject implements TunnelEndpointSocket {

    private static final long serialVersionUID = 4901285729925002386L;

    public RemoteLingeringTunnelEndpointSocket() {
        super();
    }

    public RemoteLingeringTunnelEndpointSocket(String objectID, PeerID peerID) {
        super(objectID, peerID);
    }

    @Override
    public void close() {
        // Closing twice does nothing the second time.
        if (isExpired()) {
            return;
        }

        try {
            // Sent without waiting and with finished true, so the server releases the object. It
            // is queued behind any earlier unwaited calls to the same peer.
            invokeMethod("close", null, null, false, true); // Just send the command, don't wait.
        } catch (Exception e) {
            // Ignored; the connection is gone.
        } finally {
            // Expired is set even if sending failed, so later calls throw ObjectExpiredException.
            setExpired(true);
        }
    }

    @Override
    public void remoteEndpointClosed() {
        try {
            invokeMethodOrFail("remoteEndpointClosed", null, null);
        } catch (Exception e) {
            // Failures here are ignored.
        }
    }

    @Override
    public void attach(TunnelEndpointSocket side2) throws ActionFailedException {
        TunnelEndpointSocket remoteSide2 = side2;

        // A local endpoint is bound in this peer's registry and sent as a remote proxy. Any other
        // kind of side2 is sent as given.
        if (side2 instanceof TunnelEndpointSocketImpl) {
            // If it's local, convert it.
            Peer peer = getLocalPeer();
            PeerID remotePeerID = peer.getRemotePeerID();

            // Render a remote object
            String objectID =
                peer.getRemoteObjectRegistry().bindObject(side2, -1, remotePeerID);

            remoteSide2 = new RemoteLingeringTunnelEndpointSocket(objectID, remotePeerID);
        }

        invokeMethodOrFail("attach", new Class[] {TunnelEndpointSocket.class}, new Object[] {remoteSide2});
    }

    @Override
    public void write(FileBlock block) throws ActionFailedException {
        invokeMethodOrFail("write", new Class[] {FileBlock.class}, new Object[] {block});
    }

    protected Object invokeMethodOrFail(String methodName, Class[] methodArgTypes, Object[] methodArgValues)
            throws ActionFailedException {
        try {
            return invokeMethod(methodName, methodArgTypes, methodArgValues);
        } catch (Exception e) {
            if (e instanceof ActionFailedException) {
                throw (ActionFailedException)e;
            }

            // The catch all handler will destroy this connection.
            try {
                // Any failure other than ActionFailedException closes this endpoint before the
                // failure is wrapped, so the object is expired from then on.
                close();
            } catch (Exception e2) {
                // Do nothing
            }

            throw new ActionFailedException("Unable to access remote endpoint", e);
        }
    }
}
