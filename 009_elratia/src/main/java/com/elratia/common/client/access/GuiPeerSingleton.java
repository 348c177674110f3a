package com.elratia.common.client.access;

/**
 * The GUI's own transport-layer peer, through which transport-layer connections to a server
 * peer run. The transport layer is not part of this build (see TLLogonValidator), so no such
 * connection is ever open and there is nothing to close.
 */
public class GuiPeerSingleton {
    private GuiPeerSingleton() {
    }

    public static void disconnectFromRemote() {
        // No transport-layer connection is ever opened.
    }
}
