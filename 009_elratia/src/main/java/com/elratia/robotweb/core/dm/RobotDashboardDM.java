/*
 * Declares data access for robot dashboards: save, read and delete by id, a filtered, sorted,
 * paged list, and a duplicate check against a request name.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.robotweb.core.busobj.RobotDashboard;

public interface RobotDashboardDM {

	/**
	 * The key text reads Dashboard2DM rather than this interface's name, so refer to it through
	 * this constant.
	 */
	public static final String NAME = "ROBOTWEB.Dashboard2DM";

	/**
	 * Returns a plain Object, so callers must know what it holds before casting.
	 */
	public Object save(RobotDashboard robotDashboard) throws ResourceUnavailableException, DataException;

	public RobotDashboard get(long dashboardId) throws ResourceUnavailableException, DataException;

	public int delete(long dashboardId) throws ResourceUnavailableException, DataException;

	/**
	 * Declares a bare Exception, unlike the other methods here.
	 */
	public abstract PagedDataset<RobotDashboard> getList(DataFilter filter, int startIndex, int lastIndex,
			SortField sortField) throws Exception;

	public abstract boolean checkDuplicate(RobotDashboard requestData, String requestName)
			throws ResourceUnavailableException, DataException, NoSuchMethodException;

}
