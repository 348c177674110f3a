/*
 * Contract for applying a batch of ActiveJobRequest entries for an authenticated user, answered
 * with a single GenericActionResponse.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.ActiveJobRequest;
import com.elratia.robotweb.core.response.GenericActionResponse;

public interface ActiveJobDirector {

	/**
	 * Action codes 1, 2 and 3; this interface declares them, but nothing in it reads them.
	 */
	public static final int HOLD = 1;
	public static final int END = 2;
	public static final int RELEASE = 3;

	public GenericActionResponse update(AuthenticatedUser authUser, ActiveJobRequest[] requests)
			throws ActionFailedException;

}
