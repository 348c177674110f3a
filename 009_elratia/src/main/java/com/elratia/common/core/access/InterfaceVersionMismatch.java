package com.elratia.common.core.access;

/**
 * The client and the server speak different versions of a manager interface.
 */
public class InterfaceVersionMismatch extends ResourceUnavailableException {
    private static final long serialVersionUID = 1L;

    public InterfaceVersionMismatch(String message) {
        super(message);
    }

    public InterfaceVersionMismatch(String message, Throwable cause) {
        super(message, cause);
    }
}
