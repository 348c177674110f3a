package com.elratia.common.tl.ex;

/**
 * The first connection to a server peer could not be made.
 */
public class PeerInitialConnectException extends Exception {
    private static final long serialVersionUID = 1L;

    public PeerInitialConnectException(String message) {
        super(message);
    }

    public PeerInitialConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
