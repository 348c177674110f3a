package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

/**
 * Reads single rows of a data set.
 */
public class DataSetList<T> {
    private final DataSet<T> dataSet;

    public DataSetList(DataSet<T> dataSet) {
        this.dataSet = dataSet;
    }

    public int size() {
        return dataSet.size();
    }

    public T get(int index) throws DataSetException, BadDataException {
        try {
            return dataSet.get(index, 1)[0];
        } catch (BadDataArrayException e) {
            throw e.createBadDataException(0);
        }
    }
}
