package org.zensaria.db.dao;

/**
 * A record breaks a unique constraint.
 */
public class DuplicateRecordException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    public DuplicateRecordException(String message, Throwable cause) {
        super(message, cause);
    }
}
