/*
 * Declares reading, saving and removing user preferences; save and remove are keyed by the
 * authenticated user id, while get takes a plain id whose kind the signature leaves open.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.UserPreference;

public abstract interface UserPreferenceDM {

	public static final String NAME = "ROBOTWEB.UserPreferenceDM";

	public abstract UserPreference get(long id) throws DataException, ResourceUnavailableException;

	public abstract void save(UserPreference userPref, long authenticatedUserId) throws ResourceUnavailableException, DataException;

	public abstract int remove(long authenticatedUserId) throws ResourceUnavailableException, DataException;

}
