package org.zensaria.library.dao;

/**
 * Thrown when a page is requested that starts beyond the number of available items.
 */
public class InvalidRequestedCountException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidRequestedCountException() {
        super();
    }
}
