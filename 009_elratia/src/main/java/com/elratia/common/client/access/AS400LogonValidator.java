package com.elratia.common.client.access;

import com.elratia.common.as400.access.ValidateAS400Connection;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.net.InetAddress;

/**
 * Logon validator that checks credentials directly against the system rather than through the
 * Transport Layer.
 */
public class AS400LogonValidator implements LogonValidator {

	/**
	 * Validates the logon directly against the system and stores the resolved address in the connection info.
	 * 
	 * @param userInfo The connection info holding the system name, user name and password.
	 * @throws ResourceUnavailableException If the logon could not be validated.
	 */
	@Override
	public void validateLogon(ConnectionInfo userInfo) throws ResourceUnavailableException {
		InetAddress inetAddr = ValidateAS400Connection.validate(userInfo.getSystemName(), userInfo.getUserName(), userInfo.getPassword());

		// Stored only when validate returns without throwing, so later code can read the resolved
		// address from the same connection info.
		userInfo.setResolvedAddress(inetAddr);
	}

}
