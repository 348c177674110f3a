package com.elratia.common.core.access;

/**
 * The data asked for does not exist.
 */
public class NoDataException extends DataException {
    private static final long serialVersionUID = 1L;

    public NoDataException(String message) {
        super(message);
    }

    public NoDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
