/*
 * Declares data access for authenticated user records: fetch by id, a full save either from
 * separate fields or from an object, and narrower updates of the admin password and of the guest
 * credentials. Every write method returns an AuthenticatedUser and may throw SQLException besides
 * the shared data exceptions.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;

import java.sql.SQLException;

public interface AuthenticatedUserDM {

	public static final String NAME = "ROBOTWEB.AuthenticatedUserDM";

	public abstract AuthenticatedUser get(long authenticatedUserId) throws ResourceUnavailableException, DataException;

	public abstract AuthenticatedUser updateAdmin(String password, long authenticatedUserId) throws ResourceUnavailableException, DataException, SQLException;

	/**
	 * The active flag is a boxed Integer, so callers can pass null here, unlike the primitive long
	 * id.
	 */
	public abstract AuthenticatedUser save(String username, Integer active, String password, long authenticatedUserId) throws ResourceUnavailableException, DataException, SQLException;

	public abstract AuthenticatedUser save(AuthenticatedUser aUser)
			throws ResourceUnavailableException, DataException, SQLException;

	public abstract AuthenticatedUser updateGuest(String guestUsername, String guestPassword,
			long authenticatedUserId) throws ResourceUnavailableException, DataException, SQLException;

}
