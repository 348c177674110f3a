/*
 * Contract for deleting and saving robot reports on behalf of an authenticated user.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.ValidationException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.ReportRequest;
import com.elratia.robotweb.core.response.GenericActionResponse;
import com.elratia.robotweb.core.response.ReportResponse;

public interface RobotReportDirector {

	/**
	 * Delete answers with a GenericActionResponse, while save answers with a ReportResponse and
	 * can also throw ValidationException.
	 */
	public GenericActionResponse delete(AuthenticatedUser authUser, long id)
			throws ActionFailedException;

	public ReportResponse save(AuthenticatedUser authUser, ReportRequest addRequest)
			throws ActionFailedException, ValidationException;
}
