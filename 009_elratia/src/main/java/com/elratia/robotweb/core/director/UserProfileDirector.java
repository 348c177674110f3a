/*
 * Contract for saving and deleting user profiles, singly or in batches.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.UserProfileRequest;
import com.elratia.robotweb.core.response.UserProfileIndexResponse;
import com.elratia.robotweb.core.response.UserProfileResponse;

import java.security.NoSuchAlgorithmException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy(true)
@Service
public interface UserProfileDirector {
    /**
     * Only save takes the AuthenticatedUser; the delete methods work from an id or from the
     * requests alone.
     */
    public UserProfileResponse save(AuthenticatedUser authenticatedUser, UserProfileRequest request)
            throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

    public UserProfileResponse delete(long id)
            throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

    /**
     * A batch of requests gets a single UserProfileIndexResponse back.
     */
    public UserProfileIndexResponse deleteList(UserProfileRequest[] requests)
            throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

}
