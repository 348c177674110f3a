package com.elratia.robotweb.core.builder;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.robotweb.core.busobj.AuthenticatedUser;
import com.elratia.robotweb.core.response.AspGroupsRobotResponse;
import com.elratia.robotweb.core.security.UnauthorizedException;

/**
 * This interface is used to call the Builder related to the Aspgroup Robots.
 */
public interface AspGroupRobotBuilder {
    /**
     * Builds the robots for aspGroupId and can also throw UnauthorizedException.
     */
    public AspGroupsRobotResponse construct(AuthenticatedUser authenticatedUser, long aspGroupId) throws ActionFailedException, UnauthorizedException;
}
