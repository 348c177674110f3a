/*
 * Finds this machine's public IPv4 address by fetching a plain-text reply from a what-is-my-IP web
 * service. It tries a second service only when the first call throws.
 */
package org.zensaria.upnp.service.contentdirectory.rest.access;

import java.io.IOException;
import java.net.InetAddress;

import org.zensaria.util.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalIPRetriever {
    private static final String API_URL = "http://ipv4.icanhazip.com/";
    private static final String API_URL_2 = "http://checkip.amazonaws.com/";
    private static final Logger log = LoggerFactory.getLogger(ExternalIPRetriever.class);

    public static InetAddress getExternalIP() throws IOException {
        log.debug("Retrieving external IP address");
        String ip;
        try {
            // The reply text goes straight to InetAddress.getByName, so it has to parse as an
            // address. A failure of the fallback request leaves the method as its exception.
            ip = HttpClient.retrieveTextFileFromURL(API_URL_2, "UTF-8");
        } catch (Exception e) {
            ip = HttpClient.retrieveTextFileFromURL(API_URL, "UTF-8");
        }
        log.debug("Found external IP address: " + ip);
        return InetAddress.getByName(ip);
    }
}
