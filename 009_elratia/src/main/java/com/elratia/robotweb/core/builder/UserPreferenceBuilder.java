package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.response.UserPreferenceResponse;

/**
 * This interface is used to call the Builder for User Preferences.
 */
public interface UserPreferenceBuilder {
    /**
     * Builds the preferences response for the given user.
     */
    public UserPreferenceResponse construct(AuthenticatedUser authenticatedUser); 
 }
