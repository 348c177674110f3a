package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.PagingRequest;
import com.elratia.robotweb.core.response.CredentialIndexResponse;

/**
 * This interface is used to call the Builder for Credential Index.
 */
public interface CredentialBuilder {

	/**
	 * Declares no checked exceptions, so failures reach callers only unchecked.
	 */
	CredentialIndexResponse construct(AuthenticatedUser authenticatedUser, PagingRequest paging);
}
