package com.elratia.common.core.access;

/**
 * Rows of objects read in blocks.
 */
public interface DataSet<T> {
    /** The rows from row on, length of them. */
    T[] get(int row, int length) throws DataSetException, BadDataArrayException;

    int size();

    void close();
}
