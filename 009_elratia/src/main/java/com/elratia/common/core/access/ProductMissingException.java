package com.elratia.common.core.access;

/**
 * A product the client needs is not installed on the server.
 */
public class ProductMissingException extends ResourceUnavailableException {
    private static final long serialVersionUID = 1L;

    public ProductMissingException(String message) {
        super(message);
    }

    public ProductMissingException(String message, Throwable cause) {
        super(message, cause);
    }
}
