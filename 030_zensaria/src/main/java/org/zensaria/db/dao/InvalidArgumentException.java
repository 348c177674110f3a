package org.zensaria.db.dao;

/**
 * Data passed to a DAO lacks a required value.
 */
public class InvalidArgumentException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidArgumentException(String message) {
        super(message);
    }
}
