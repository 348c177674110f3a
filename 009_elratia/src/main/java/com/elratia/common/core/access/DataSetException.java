package com.elratia.common.core.access;

/**
 * A data set could not deliver its rows.
 */
public class DataSetException extends DataException {
    private static final long serialVersionUID = 1L;

    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(String message, Throwable cause) {
        super(message, cause);
    }
}
