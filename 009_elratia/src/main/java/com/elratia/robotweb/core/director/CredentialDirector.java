/*
 * Contract for checking and storing credentials for an authenticated user, one request at a time
 * or as a batch.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.CredentialRequest;
import com.elratia.robotweb.core.response.CredentialIndexResponse;
import com.elratia.robotweb.core.response.CredentialResponse;

import java.security.NoSuchAlgorithmException;

public interface CredentialDirector {

	/**
	 * Unlike save and saveList, it does not declare NoSuchAlgorithmException.
	 */
	public CredentialResponse validate(AuthenticatedUser authUser, CredentialRequest request)
			throws DataException, ResourceUnavailableException;

	public CredentialResponse save(AuthenticatedUser authUser, CredentialRequest request)
			throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

	/**
	 * A whole array of requests gets one CredentialIndexResponse back, not one response per entry.
	 */
	public CredentialIndexResponse saveList(AuthenticatedUser authUser, CredentialRequest[] requests)
			throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

}
