/*
 * Declares storage for login sessions keyed by a String session id: create one with a workstation,
 * login profile and timeout, read it, delete one session or expired ones, and reset or change a
 * session's timeout.
 */
package com.elratia.robotweb.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.robotweb.core.busobj.Session;

public abstract interface SessionDM {

	public static final String NAME = "ROBOTWEB.SessionDM";

	public abstract Session get(String sessionId) throws ResourceUnavailableException, DataException;

	/**
	 * The timeout is a long here, while setSessionTimeout takes an int.
	 */
	public abstract void save(String newSessionId, long workstationId, long loginProfileId, long timeout) throws ResourceUnavailableException, DataException;

	/**
	 * Only this method declares NoDataException, so its callers have one more exception to handle.
	 */
	public abstract void deleteExpiredSessions(long profileId, long workstationId) throws NoDataException, ResourceUnavailableException, DataException;

	public abstract int deleteSession(String sessionId) throws ResourceUnavailableException, DataException;

	public abstract void resetSessionTimeout(String sessionId) throws ResourceUnavailableException, DataException;

	public abstract void setSessionTimeout(String sessionId, int newTimeout) throws ResourceUnavailableException, DataException;

}
