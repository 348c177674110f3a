package com.elratia.common.core.access;

/**
 * A block of data set rows of which some were loaded only in part: it carries the rows and the
 * errors by row.
 */
public class BadDataArrayException extends DataException {
    private static final long serialVersionUID = 1L;
    private final Object[] array;
    private final ErrorTable errors;

    public BadDataArrayException(String message, Object[] array, ErrorTable errors) {
        super(message);
        this.array = array;
        this.errors = errors;
    }

    public Object[] getArray() {
        return array;
    }

    public ErrorTable getErrors() {
        return errors;
    }

    /** The error of one row, as a BadDataException. */
    public BadDataException createBadDataException(int index) {
        return new BadDataException(getMessage(), array[index], errors.getErrorsForIndex(index));
    }
}
