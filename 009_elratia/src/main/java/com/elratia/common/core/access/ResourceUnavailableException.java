package com.elratia.common.core.access;

/**
 * Thrown when a resource a manager needs (a file, a connection, an encryption provider) cannot be used.
 */
public class ResourceUnavailableException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceUnavailableException(String message) {
        super(message);
    }

    public ResourceUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
