/*
 * Declares data access for defined iSeries system definitions: single reads, a full list, a
 * filtered, sorted and paged list returned as a PagedDataset, save, remove by id, and a duplicate
 * check against a request name.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.robotweb.core.busobj.DefinedISeries;

public interface DefinedISeriesDM {
	
	public static final String NAME = "ROBOTWEB.DefinedISeriesDM";
	
	
	public abstract DefinedISeries get(long iSeriesDefinitionId) throws DataException, ResourceUnavailableException;	
	
	/**
	 * Returns one page of matches with the total match count; startIndex is where the page begins
	 * and quantity how many rows it may hold.
	 */
	public abstract PagedDataset<DefinedISeries> getList(DataFilter filter, int startIndex, int quantity, SortField sort) throws DataException, ResourceUnavailableException;
	
	public abstract DefinedISeries[] getList() throws DataException, ResourceUnavailableException;

	public abstract void save(DefinedISeries definedISeries) throws ResourceUnavailableException, DataException;

	public abstract int remove(long iSeriesDefinitionId) throws ResourceUnavailableException, DataException;

	/**
	 * NoSuchMethodException is declared here, so callers of this check must handle it alongside
	 * the data exceptions.
	 */
	public abstract boolean checkDuplicate(DefinedISeries definedISeries, String requestName)
			throws ResourceUnavailableException, DataException, NoSuchMethodException;

	/**
	 * Has the same signature and return type as get, so the two differ only in what the
	 * implementation loads.
	 */
	public abstract DefinedISeries getDBData(long iSeriesDefinitionId) throws ResourceUnavailableException, DataException; 

	public abstract DefinedISeries[] getListWithoutInstalledProducts() throws DataException, ResourceUnavailableException;
}
