package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * A Login Validator that validates direct connections against the system and all other connections through the Transport Layer.
 */
public class DualLogonValidator implements LogonValidator {

	private AS400LogonValidator as400Validator = new AS400LogonValidator();
	private TLLogonValidator tlValidator = new TLLogonValidator();

	@Override
	public void validateLogon(ConnectionInfo userInfo) throws ResourceUnavailableException {
		// Only DIRECT_CONNECT goes to the system. UNKNOWN and TRANSPORT_LAYER both go through the
		// Transport Layer.
		if (userInfo.getConnectOption() == ConnectionInfo.DIRECT_CONNECT) {
			as400Validator.validateLogon(userInfo);
		}
		else {
			tlValidator.validateLogon(userInfo);
		}
	}
}
