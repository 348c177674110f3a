/*
 * Holds one page of results beside the count of all matching records, so totalRecords can exceed
 * the array length. The array is stored as given, not copied.
 */
package com.elratia.robotweb.core.dm;

public class PagedDataset<T> {
	T[] dataArray;
	int totalRecords;

	public PagedDataset(T[] array, int recordCount) {
		this.dataArray = array;
		this.totalRecords = recordCount;
	}

	public T[] getDataArray() {
		return dataArray;
	}

	public void setDataArray(T[] dataArray) {
		this.dataArray = dataArray;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
}
