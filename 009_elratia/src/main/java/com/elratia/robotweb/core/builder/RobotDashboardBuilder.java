/*
 * Declares the dashboard operations: fetching one dashboard by id and name, starting assembly of a
 * dashboard from a request, and listing dashboards a page at a time.
 */
package com.elratia.robotweb.core.builder;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.PagingRequest;
import com.elratia.robotweb.core.request.RobotDashboardRequest;
import com.elratia.robotweb.core.response.RobotDashboardIndexResponse;
import com.elratia.robotweb.core.response.RobotDashboardResponse;
import com.elratia.robotweb.core.security.ForbiddenException;

/**
 * This interface is used to call the Builder for the Robot Dashboard Index and List.
 */
public interface RobotDashboardBuilder {

	/**
	 * Besides ActionFailedException, callers must handle ResourceUnavailableException and
	 * ForbiddenException.
	 */
	public RobotDashboardResponse construct(AuthenticatedUser authenticatedUser, long id, String name) throws ActionFailedException, ResourceUnavailableException, ForbiddenException;

	/**
	 * Returns nothing and declares no checked exceptions. It takes a name, as construct does.
	 */
	public void startAssembely(AuthenticatedUser authenticatedUser, RobotDashboardRequest robotDashboardRequest, String name);

	public RobotDashboardIndexResponse constructList(AuthenticatedUser authenticatedUser, PagingRequest paging) throws ActionFailedException;

}
