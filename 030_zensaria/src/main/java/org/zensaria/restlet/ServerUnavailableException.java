package org.zensaria.restlet;

import org.restlet.data.Status;

/**
 * The media server has not started yet: 503 Service Unavailable.
 */
public class ServerUnavailableException extends AbstractRestfulException {

    private static final long serialVersionUID = 1L;

    public ServerUnavailableException() {
        super("Zensaria server is not started", 503, null, null);
    }

    @Override
    public Status getStatus() {
        return Status.SERVER_ERROR_SERVICE_UNAVAILABLE;
    }
}
