/*
 * Peer-disconnect event that can also carry the ConnectionInfo of the connection that went away.
 * Its rules match the connect event: a peer ID is required by the two-argument constructor, the
 * ConnectionInfo is set separately, and toString picks a label for the localized disconnected
 * message.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.PeerDisconnectEvent;

public class ConnectionDisconnectEvent extends PeerDisconnectEvent {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionDisconnectEvent.class);

    private static final long serialVersionUID = -4676685042368354874L;

    private ConnectionInfo ci;

    public ConnectionDisconnectEvent() {
    }

    public ConnectionDisconnectEvent(PeerID peerId, PeerID originPeerId) {
        super(peerId, originPeerId);
        // The null test follows the super call, so the superclass constructor sees the null peer
        // ID before this rejects it.
        if (peerId == null) {
            throw new IllegalArgumentException(rbh.getText("peerId_required"));
        }
    }

    public void setConnectionInfo(ConnectionInfo who) {
        ci = who;
    }

    public ConnectionInfo getConnectionInfo() {
        return ci;
    }

    @Override
    public String toString() {
        String description = rbh.getText("unknown");
        PeerDescriptor pd = getPeerID().getPeerDescriptor();

        // An attached ConnectionInfo wins even when the peer descriptor has a printable address.
        if (ci != null) {
            description = ci.getSystemAlias();
        }
        else if (pd != null && pd.findPrintableAddress() != null) {
            description = pd.findPrintableAddress();
        }

        return rbh.getMsg("peer_disconnected", description);
    }
}
