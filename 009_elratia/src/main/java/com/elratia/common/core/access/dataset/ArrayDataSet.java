package com.elratia.common.core.access.dataset;

import java.util.Arrays;

import com.elratia.common.core.access.DataSet;

/**
 * A data set over an array.
 */
public class ArrayDataSet<T> implements DataSet<T> {
    private final T[] array;

    public ArrayDataSet(T[] array) {
        this.array = array;
    }

    public T[] get(int row, int length) {
        return Arrays.copyOfRange(array, row, row + length);
    }

    public int size() {
        return array.length;
    }

    public void close() {
    }
}
