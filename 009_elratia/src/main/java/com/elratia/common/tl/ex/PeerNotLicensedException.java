package com.elratia.common.tl.ex;

/**
 * The server peer refused the connection because the product is not licensed on it.
 */
public class PeerNotLicensedException extends Exception {
    private static final long serialVersionUID = 1L;

    public PeerNotLicensedException(String message) {
        super(message);
    }

    public PeerNotLicensedException(String message, Throwable cause) {
        super(message, cause);
    }
}
