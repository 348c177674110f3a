package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.PagingRequest;
import com.elratia.robotweb.core.response.DefinedISeriesIndexResponse;
import com.elratia.robotweb.core.response.DefinedISeriesResponse;

/**
 * This interface is used to call the Builder for the Defined iSeries Object Index & List.
 */
public interface DefinedISeriesIndexBuilder {
	/**
	 * Builds one page of the index for this user.
	 */
	public DefinedISeriesIndexResponse construct(AuthenticatedUser authenticatedUser, PagingRequest pagingRequest);
	/**
	 * Takes a single definition id and no AuthenticatedUser.
	 */
	public DefinedISeriesResponse construct(long serverDefinitionId);
}
