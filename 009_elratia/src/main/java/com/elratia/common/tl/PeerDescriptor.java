package com.elratia.common.tl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How to reach a peer: its addresses, port and type.
 */
public class PeerDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<String> addresses = new ArrayList<String>();
    private int port;
    private int type;

    public void addAddress(String address) {
        addresses.add(address);
    }

    public List<String> getAddresses() {
        return addresses;
    }

    /** The first address, for showing to the user, or null when there is none. */
    public String findPrintableAddress() {
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
