/*
 * Declares data access for user profiles: read by id, a paged filtered list and a full list, save
 * returning a UserProfile, remove by id, a duplicate check against a request name, and lookup of
 * the profiles tied to one authenticated user.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.busobj.UserProfile;

public abstract interface UserProfileDM {

	public static final String NAME = "ROBOTWEB.UserProfileDM";

	public abstract UserProfile get(long userProfileId) throws DataException, ResourceUnavailableException;

	/**
	 * Returns one page plus the total match count in a PagedDataset; quantity sets how many rows
	 * the page may hold.
	 */
	public abstract PagedDataset<UserProfile> getList(DataFilter filter, int startIndex, int quantity, SortField sort)
			throws DataException, ResourceUnavailableException;

	public abstract UserProfile[] getList() throws DataException, ResourceUnavailableException;

	public abstract UserProfile save(UserProfile userProfile) throws DataException, ResourceUnavailableException;

	public abstract int remove(long userProfileId) throws DataException, ResourceUnavailableException;

	public abstract boolean checkDuplicate(UserProfile userProfile, String requestName)
			throws DataException, ResourceUnavailableException, NoSuchMethodException;

	/**
	 * Takes the whole AuthenticatedUser object rather than an id, unlike the id-keyed user lookups
	 * elsewhere in these interfaces.
	 */
	public abstract UserProfile[] getUserProfilesByAuthenticatedUser(AuthenticatedUser authenticatedUser)
			throws ResourceUnavailableException, DataException;

}
