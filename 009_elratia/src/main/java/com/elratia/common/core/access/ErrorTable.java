package com.elratia.common.core.access;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * The errors of a block of data set rows, by row index.
 */
public class ErrorTable implements Serializable {
    private static final long serialVersionUID = 1L;
    private final TreeMap<Integer, ErrorList> errors = new TreeMap<Integer, ErrorList>();

    public void addException(int index, Throwable error) {
        errors.computeIfAbsent(index, i -> new ErrorList()).add(error);
    }

    /** The errors of the row, or null when it has none. */
    public ErrorList getErrorsForIndex(int index) {
        return errors.get(index);
    }

    public int getBadObjectCount() {
        return errors.size();
    }
}
