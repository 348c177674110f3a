package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.tl.ex.PeerInitialConnectException;

/**
 * Checks a sign-on through the transport layer, on the server peer. The transport layer and the
 * server peer are not part of this build, so the server is reported as not reachable, which
 * GuiServerConnection shows as "host not available".
 */
public class TLLogonValidator implements LogonValidator {
    public void validateLogon(ConnectionInfo userInfo) throws ResourceUnavailableException {
        throw new ResourceUnavailableException("No transport-layer connection to " + userInfo.getSystemAlias(),
                new PeerInitialConnectException("The transport layer is not available in this client."));
    }
}
