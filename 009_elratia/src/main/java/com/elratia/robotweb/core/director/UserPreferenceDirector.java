/*
 * Contract for saving one authenticated user's preferences from a UserPreferenceRequest.
 */
package com.elratia.robotweb.core.director;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.request.UserPreferenceRequest;
import com.elratia.robotweb.core.response.UserPreferenceResponse;

import java.security.NoSuchAlgorithmException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy(true)
@Service
public interface UserPreferenceDirector {

    /**
     * Takes the AuthenticatedUser along with the request and answers with a
     * UserPreferenceResponse.
     */
    public UserPreferenceResponse save(AuthenticatedUser authUser, UserPreferenceRequest request)
            throws ResourceUnavailableException, DataException, NoSuchAlgorithmException;

}
