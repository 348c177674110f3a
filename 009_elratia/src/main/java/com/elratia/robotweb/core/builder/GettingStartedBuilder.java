package com.elratia.robotweb.core.builder;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.response.GettingStartedResponse;

/**
 * This interface is used to call the Builder for the getting started information for menu.
 */
public interface GettingStartedBuilder {

	/**
	 * Builds the getting-started menu data and may throw ActionFailedException.
	 */
	public GettingStartedResponse construct(AuthenticatedUser authenticatedUser) throws ActionFailedException;

}
