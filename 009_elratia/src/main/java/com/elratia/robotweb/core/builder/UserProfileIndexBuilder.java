package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.PagingRequest;
import com.elratia.robotweb.core.response.UserProfileIndexResponse;
import com.elratia.robotweb.core.response.UserProfileResponse;

/**
 * This interface is used to call the Builder for the User profile Index & Widget.
 */
public interface UserProfileIndexBuilder
{
    /**
     * Builds one index page of user profiles as paging selects.
     */
    public UserProfileIndexResponse construct(AuthenticatedUser authenticatedUser, PagingRequest paging);

    /**
     * Builds a single user profile by id.
     */
    public UserProfileResponse construct(AuthenticatedUser authenticatedUser, long id);
}
