/*
 * Decides whether a port is reachable from the internet by asking external checker services one at
 * a time, in random order, until one answers. If no address is given, the public IP is looked up
 * first. The method is synchronized, which also serializes the in-place shuffles of the shared
 * provider list.
 */
package org.zensaria.upnp.service.contentdirectory.rest.access;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortMappingChecker {
    private static final Logger log = LoggerFactory.getLogger(PortMappingChecker.class);
    private static final List<PortMappingCheckerProvider> providers = Arrays.asList(new PortMappingCheckerProvider[] {
            new CanYouSeeMePortCheckerProvider(), new YouGetSignalPortCheckerProvider(), new PortCheckersPortCheckerProvider() });

    public static synchronized boolean isPortOpen(String address, int port) throws IOException {
        // An empty address triggers the external-IP lookup, and any IOException from that lookup
        // reaches the caller.
        String externalAddress = ObjectValidator.isEmpty(address) ? ExternalIPRetriever.getExternalIP().getHostAddress() : address;
        Collections.shuffle(providers);
        log.debug(String.format("Running a check for external mapping of port %s on '%s'", port, externalAddress));
        Iterator<PortMappingCheckerProvider> it = providers.iterator();
        boolean hasResponse = false;
        boolean portOpen = false;
        // The loop stops at the first provider that returns without an IOException, whatever its
        // answer. A failure is logged and the next provider tried, and only the last provider's
        // failure is rethrown. Example: in shuffled order A, B, C, if A throws and B returns
        // false, the result is false and C is never asked.
        while (!hasResponse && it.hasNext()) {
            PortMappingCheckerProvider provider = it.next();
            try {
                portOpen = provider.isPortOpen(externalAddress, port);
                hasResponse = true;
            } catch (IOException e) {
                log.debug("Failed to retrieve open port information", e);
                if (!it.hasNext()) {
                    throw e;
                }
            }
        }
        return portOpen;
    }
}
