/*
 * Peer-connect event that can also carry the ConnectionInfo of the connection it reports. The
 * two-argument constructor requires a peer ID, the ConnectionInfo is attached afterwards through
 * the setter, and toString builds the localized connected message from whichever label is
 * available.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.PeerConnectEvent;

public class ConnectionConnectEvent extends PeerConnectEvent {

    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionConnectEvent.class);

    private static final long serialVersionUID = 2956223306720436778L;

    private ConnectionInfo ci;

    public ConnectionConnectEvent() {
    }

    public ConnectionConnectEvent(PeerID peerId, PeerID originPeerId) {
        super(peerId, originPeerId);
        // The check runs only after the superclass constructor has already received the null.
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
        PeerDescriptor pd = null;

        pd = getPeerID().getPeerDescriptor();

        // Label precedence: the connection's alias first, then the descriptor's printable address,
        // else the localized unknown text.
        if (ci != null) {
            description = ci.getSystemAlias();
        }
        else if (pd != null && pd.findPrintableAddress() != null) {
            description = pd.findPrintableAddress();
        }

        return rbh.getMsg("peer_connected", description);
    }
}
