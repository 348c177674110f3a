package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.tl.PeerID;

/**
 * A peer disconnected, as seen by the origin peer.
 */
public class PeerDisconnectEvent extends GenericEvent {
    private static final long serialVersionUID = 1L;
    private PeerID peerID;
    private PeerID originPeerID;

    public PeerDisconnectEvent() {
    }

    public PeerDisconnectEvent(PeerID peerID, PeerID originPeerID) {
        this.peerID = peerID;
        this.originPeerID = originPeerID;
    }

    public PeerID getPeerID() {
        return peerID;
    }

    public PeerID getOriginPeerID() {
        return originPeerID;
    }
}
