/*
 * Contract for applying a batch of SpoolFileRequest actions for an authenticated user, answered
 * with a single GenericActionResponse.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.SpoolFileRequest;
import com.elratia.robotweb.core.response.GenericActionResponse;

public interface WorkSpoolDirector {

	/**
	 * Action codes 1 through 5; RELEASE is 3 here as in ActiveJobDirector, but HOLD is 2 here
	 * rather than 1.
	 */
	public static final int DELETE = 1;
	public static final int HOLD = 2;
	public static final int RELEASE = 3;
	public static final int TOP_OF_QUEUE = 4;
	public static final int UPDATE = 5;

	public GenericActionResponse update(AuthenticatedUser authUser, SpoolFileRequest[] requests)
			throws ActionFailedException;
}
