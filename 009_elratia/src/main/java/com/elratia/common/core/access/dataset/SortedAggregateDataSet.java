package com.elratia.common.core.access.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

/**
 * Several data sets read as one, in the order of a comparator.
 */
public class SortedAggregateDataSet<T> implements DataSet<T> {
    private final Comparator<? super T> comparator;
    private final List<T> rows = new ArrayList<T>();
    private T[] empty;

    public SortedAggregateDataSet(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    /** Adds the rows of the data set; they are read at once. */
    public void add(DataSet<T> dataSet) throws DataSetException {
        try {
            T[] added = dataSet.get(0, dataSet.size());
            if (empty == null || added.getClass().getComponentType().isAssignableFrom(empty.getClass().getComponentType())) {
                empty = Arrays.copyOf(added, 0);
            } else if (!empty.getClass().getComponentType().isAssignableFrom(added.getClass().getComponentType())) {
                empty = (T[]) new Object[0];
            }
            rows.addAll(Arrays.asList(added));
        } catch (BadDataArrayException e) {
            throw new DataSetException(e.getMessage(), e);
        }
        rows.sort(comparator);
    }

    @SuppressWarnings("unchecked")
    public T[] get(int row, int length) {
        List<T> slice = rows.subList(row, Math.min(row + length, rows.size()));
        return empty == null ? (T[]) slice.toArray() : slice.toArray(empty);
    }

    public int size() {
        return rows.size();
    }

    public void close() {
        rows.clear();
    }
}
