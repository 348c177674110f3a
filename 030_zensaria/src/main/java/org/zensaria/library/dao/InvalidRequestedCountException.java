package org.zensaria.library.dao;

public class InvalidRequestedCountException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidRequestedCountException(String message) {
        super(message);
    }

    public InvalidRequestedCountException(String message, Throwable cause) {
        super(message, cause);
    }
}
