/*
 * Declares data access for reports: a filtered, sorted, paged list, a single read, save, remove by
 * id, and a duplicate check against a request name.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.robotweb.core.busobj.Report;

public interface ReportDM {

	public static final String NAME = "ROBOTWEB.ReportDM";

	/**
	 * The second bound is named lastIndex here, not quantity as in the other paged lists, so check
	 * whether it is an end index or a count before passing values. ActionFailedException is also
	 * declared.
	 */
	public PagedDataset<Report> getList(DataFilter filter, int startIndex, int lastIndex, SortField sort)
			throws DataException, ResourceUnavailableException, ActionFailedException;

	public void save(Report requestData) throws ResourceUnavailableException, DataException;

	public int remove(long reportId) throws ResourceUnavailableException, DataException;

	public abstract Report get(long reportId) throws ResourceUnavailableException, DataException;

	public abstract boolean checkDuplicate(Report requestData, String requestName)
			throws ResourceUnavailableException, DataException, NoSuchMethodException;

}
