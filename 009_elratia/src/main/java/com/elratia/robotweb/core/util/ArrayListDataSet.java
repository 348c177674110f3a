/*
 * Exposes a java.util.List as a DataSet, with static helpers that copy, threshold or flatten any
 * DataSet. List entries that are BadDataException are unwrapped when read: the loaded objects are
 * still returned, but the errors are gathered by index and raised together in a
 * BadDataArrayException that carries the array. createDataSet works the other way, storing a
 * BadDataException in each slot that has errors. A comparator can be set and then used to sort the
 * backing list in place.
 */
package com.elratia.robotweb.core.util;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetList;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ValidationHelper;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the caller's list by reference, so sort() reorders that same list.
 */
public class ArrayListDataSet<T> extends CommonVersionedObject implements DataSet {
	private static final long serialVersionUID = -6356987952240966799L;
	
	private List<T> list;
	private Comparator comparator = null;
	
	public ArrayListDataSet() {
		
	}
	
	public ArrayListDataSet(List<T> array) {
		this.list = array;
	}

	@Override
	public void close() {
	}

	/**
	 * Sources larger than the threshold are returned unchanged; otherwise they are copied into
	 * memory and closed. For example, with threshold 100 a source of size 100 is copied and
	 * closed, while size 101 is returned as is.
	 */
	public static DataSet checkThreshold(DataSet source, int threshold) throws DataSetException {
		if(source == null) {
			throw new NullPointerException("The source passed in is null.");
		}
		
		if(source.size() > threshold) {
			return source;
		} else {
			DataSet ds = ArrayListDataSet.createDataSet(source);
			source.close();
			return ds;
		}
	}
	
	public static DataSet createDataSet(DataSet source) throws DataSetException {
		if(source == null) {
			throw new NullPointerException("The source passed in is null.");
		}
		
		// An empty source gives an empty in-memory set without reading any rows.
		if(source.size() == 0) {
			return new ArrayDataSet(new Object[0]);
		}
		
		Object[] array = null;
		
		try {
			array = source.get(0, source.size());
    	} catch(BadDataArrayException ex) {
			Object[] boArray = ex.getArray();
			
			array = new Object[boArray.length];
			System.arraycopy(boArray, 0, array, 0, boArray.length);
		
			ErrorTable errorTable = ex.getErrors();
			
			for(int i = 0; i < array.length; i++) {
				ErrorList errorList = errorTable.getErrorsForIndex(i);
				if(errorList != null) {
					// Each slot whose index has errors is replaced by a BadDataException that
					// wraps the loaded object and its error list.
					array[i] = new BadDataException("Error loading this object.", array[i], errorList);
				}
			}
    	}
		return new ArrayDataSet(array);
	}
	
	
	@Override
	public T[] get(int row, int length) throws DataSetException, BadDataArrayException {
		T[] returnArray = (T[])new Object[length];
		ErrorTable errorTable = new ErrorTable();
		
		for(int i = 0; i < length; i++) {
			T obj = this.list.get(i + row);
			if(obj instanceof BadDataException) {
				BadDataException ex = (BadDataException)obj;
				returnArray[i] = (T)ex.getLoadedObject();
				// The error is keyed by the position in the returned array, not by the list index,
				// so row 5 read with row=5 is reported at index 0.
				errorTable.addException(i, ex);
			} else {
				returnArray[i] = obj;
			}
		}
		
		if(errorTable.getBadObjectCount() > 0) {
			throw new BadDataArrayException("One or more of the objects contained bad data.", returnArray, errorTable);
		}
		
		return returnArray;
	}

	/**
	 * Single-row read built on get(row, 1); a bad entry surfaces as the BadDataException for
	 * position 0 instead of the array exception.
	 */
	public T get(int index) throws DataSetException, BadDataException {
		try {
			T[] objArray = get(index, 1);
			if(objArray == null || objArray.length == 0) {
				return null;
			} else {
				return objArray[0];
			}
			
		} catch (BadDataArrayException ex) {
			throw ex.createBadDataException(0);
		}
		
	}

	@Override
	public int size() {
		return this.list.size();
	}
	
	/**
	 * Reads every row into a new array and closes the set only if requested and the read succeeds;
	 * exceptions from close are ignored.
	 */
	public static Object[] toArray(DataSet ds, boolean closeIfSuccessful) throws DataSetException, BadDataException {
		ValidationHelper.checkForNull("Data Set", ds);
		
		if(ds.size() == 0) {
        	if(closeIfSuccessful) {
        		try {
					ds.close();
				} catch(Exception ex) {}
        	}
			return new Object[] {};
		}

		DataSetList dsl = new DataSetList(ds);
		Object firstObject = dsl.get(0);
		
		// The array's component type comes from the first element, so if the first is a String
		// every later element must also be a String; a null first element falls back to Object.
		Class clazz = Object.class;
		
		if(firstObject != null) {
			clazz = firstObject.getClass();
		}
		
		Object[] array = (Object[])Array.newInstance(clazz, ds.size());
		
		for(int i = 0; i < array.length; i++) {
			array[i] = dsl.get(i);
		}
		
		if(closeIfSuccessful) {
    		try {
				ds.close();
			} catch(Exception ex) {}
    	}
		
		return array;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	/**
	 * Throws IllegalStateException until setComparator has supplied a comparator.
	 */
	public void sort() {
		if(this.comparator == null) {
			throw new IllegalStateException("The comparator must be set to sort.");
		}
		
		Collections.sort(this.list, this.comparator);
	}

}
