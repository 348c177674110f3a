package com.elratia.robotweb.core.builder;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.response.RobotWidgetResponse;

/**
 * This interface is used to call the Builder for the Robot Widget.
 */
public interface RobotWidgetBuilder {
    /**
     * Takes only systemId and no AuthenticatedUser.
     */
    public RobotWidgetResponse construct(long systemId) throws ResourceUnavailableException, ActionFailedException;
}
