/*
 * Contract for saving, updating and deleting robot widgets; none of its methods take an
 * authenticated user.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.request.RobotWidgetRequest;
import com.elratia.robotweb.core.response.RobotWidgetResponse;

public interface RobotWidgetDirector {

	public RobotWidgetResponse save(RobotWidgetRequest addRequest)
			throws ActionFailedException;

	public RobotWidgetResponse update(RobotWidgetRequest updateRequest)
			throws ActionFailedException;

	/**
	 * Returns an int rather than a response object.
	 */
	public int delete(long id)
			throws ActionFailedException;

}
