package org.zensaria.upnp.service.contentdirectory.rest.access;

import java.io.IOException;

/**
 * Public service that tells whether a port of an address can be reached from the internet.
 */
public interface PortMappingCheckerProvider {

    /**
     * @throws IOException when the service gives no answer
     */
    public boolean isPortOpen(String externalAddress, int port) throws IOException;
}
