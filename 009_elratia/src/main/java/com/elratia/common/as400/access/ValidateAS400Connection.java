package com.elratia.common.as400.access;

import java.io.IOException;
import java.net.InetAddress;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

/**
 * Checks a user's sign-on directly on an IBM i, through the host's sign-on server (jt400).
 */
public class ValidateAS400Connection {
    private ValidateAS400Connection() {
    }

    /**
     * @return the system's address
     * @throws ResourceUnavailableException when the system cannot be reached or refuses the
     *             sign-on (the cause is then an InvalidCredentialsException)
     */
    public static InetAddress validate(String systemName, String userName, String password) throws ResourceUnavailableException {
        AS400 system = new AS400(systemName, userName, password);
        try {
            system.setGuiAvailable(false);
            InetAddress address = InetAddress.getByName(systemName);
            if (!system.validateSignon()) {
                throw new ResourceUnavailableException("Sign-on refused", new InvalidCredentialsException("Sign-on to " + systemName + " was refused for " + userName + "."));
            }
            return address;
        } catch (AS400SecurityException e) {
            throw new ResourceUnavailableException("Sign-on refused", new InvalidCredentialsException(e.getMessage(), e));
        } catch (IOException | java.beans.PropertyVetoException e) {
            throw new ResourceUnavailableException("Unable to reach " + systemName + ": " + e.getMessage(), e);
        } finally {
            system.disconnectAllServices();
        }
    }
}
