package com.elratia.common.tl;

import java.io.Serializable;

/**
 * The identity of a peer: the hardware key of its machine and the identifier of its instance,
 * with the descriptor of how to reach it.
 */
public class PeerID implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String hardwareKey;
    private final String instanceIdentifier;
    private PeerDescriptor peerDescriptor;

    public PeerID(String hardwareKey, String instanceIdentifier) {
        this.hardwareKey = hardwareKey;
        this.instanceIdentifier = instanceIdentifier;
    }

    public String getHardwareKey() {
        return hardwareKey;
    }

    public String getInstanceIdentifier() {
        return instanceIdentifier;
    }

    public PeerDescriptor getPeerDescriptor() {
        return peerDescriptor;
    }

    public void setPeerDescriptor(PeerDescriptor peerDescriptor) {
        this.peerDescriptor = peerDescriptor;
    }
}
