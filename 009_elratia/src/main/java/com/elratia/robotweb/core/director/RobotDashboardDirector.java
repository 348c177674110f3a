/*
 * Contract for creating, deleting and updating robot dashboards on behalf of an authenticated
 * user.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.ValidationException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.RobotDashboardRequest;
import com.elratia.robotweb.core.response.RobotDashboardResponse;
import com.elratia.robotweb.core.security.ForbiddenException;

public interface RobotDashboardDirector {

	/**
	 * ValidationException signals a request that fails its checks; save does not declare
	 * ForbiddenException, while delete and update do.
	 */
	public RobotDashboardResponse save(AuthenticatedUser authUser, RobotDashboardRequest addRequest)
			throws ActionFailedException, ValidationException;

	/**
	 * Reports the outcome as a boolean rather than as a response object.
	 */
	public boolean delete(AuthenticatedUser authUser, long id)
			throws ActionFailedException, ForbiddenException;

	public RobotDashboardResponse update(AuthenticatedUser authUser, long id,
			RobotDashboardRequest updateRequest)
			throws ValidationException, ActionFailedException, ForbiddenException;

}
