package com.elratia.common.tl.network;

/**
 * The server host is still starting and cannot take connections yet.
 */
public class HostStartingException extends Exception {
    private static final long serialVersionUID = 1L;

    public HostStartingException(String message) {
        super(message);
    }
}
