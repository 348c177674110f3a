package com.elratia.common.as400.ex;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * The product's system library is missing or cannot be used on the IBM i.
 */
public class RobotSyslibUnavailableException extends ResourceUnavailableException {
    private static final long serialVersionUID = 1L;

    public RobotSyslibUnavailableException(String message) {
        super(message);
    }
}
