package com.elratia.robotweb.core.builder;

import com.elratia.robotweb.core.AboutInformation;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;

/**
 * Interface for abstracting out building the About information.
 */
public interface AboutInfoBuildable
{
    /**
     * Builds the About information for the given user.
     */
    public AboutInformation construct(AuthenticatedUser authenticatedUser);
}
