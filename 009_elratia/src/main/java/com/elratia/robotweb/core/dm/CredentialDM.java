/*
 * Declares data access for credentials, each pairing a user profile with a defined iSeries system
 * and scoped by the authenticated user who owns it. Lookups return the profile, the defined
 * systems or a UserIdentity for one credential. Removal can target one credential, or all
 * credentials tied to a profile or to a system definition, with int results from the remove
 * methods.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.robotweb.core.busobj.Credential;
import com.elratia.robotweb.core.busobj.DefinedISeries;
import com.elratia.robotweb.core.busobj.UserProfile;

public abstract interface CredentialDM {

	public static final String NAME = "ROBOTWEB.CredentialDM";

	public abstract UserProfile getUserProfile(long authenticatedUserId, long credentialId) throws ResourceUnavailableException, DataException;

	public abstract int getNumberDefined(long authenticatedUserId) throws ResourceUnavailableException, DataException;

	public abstract DefinedISeries[] getListDefinedISeries(long authenticatedUserId, long credentialId) throws ResourceUnavailableException, DataException;

	public abstract void save(Credential credential, long authenticatedUserId) throws ResourceUnavailableException, DataException;

	public abstract int remove(Credential credential) throws ResourceUnavailableException, DataException;

	public abstract int remove(long authenticatedUserId, long credentialId) throws ResourceUnavailableException, DataException;

	/**
	 * Takes only the profile id, with no authenticated user id to narrow it, unlike remove(long,
	 * long).
	 */
	public abstract int removeBasedOnProfile(long profileId) throws ResourceUnavailableException, DataException;

	public abstract int removeBasedOnIseries(long iSeriesDefinitionId) throws ResourceUnavailableException, DataException;

	/**
	 * Declares a bare Exception, so callers must catch Exception rather than the specific data
	 * exceptions used by the other methods.
	 */
	public abstract UserProfile[] getAllUserProfilesByDefinedISeries(long defineISeriesDefId) throws Exception;

	/**
	 * Declares no checked exceptions, unlike every other lookup in this interface.
	 */
	public abstract DefinedISeries[] getCredentializedDefinedISeries(long authenticatedUserId);

	public abstract UserIdentity getUserIdentity(long credentialId, long authenticatedUserId) throws ResourceUnavailableException, DataException, ActionFailedException;

}
