package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Checks a user's sign-on to the system a connection names.
 */
public interface LogonValidator {
    /**
     * @throws ResourceUnavailableException when the sign-on fails; the cause tells why
     */
    void validateLogon(ConnectionInfo userInfo) throws ResourceUnavailableException;
}
