/*
 * Asks an external port-checking web page, by form POST with server and port, whether a port on a
 * public address is open. The verdict is read by searching the returned HTML for the exact label
 * markup the page uses for Closed and Open. It is one PortMappingCheckerProvider among several
 * that PortMappingChecker rotates through. Each instance owns a caching HTTP client with fixed
 * timeouts.
 */
package org.zensaria.upnp.service.contentdirectory.rest.access;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.cache.CachingHttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortCheckersPortCheckerProvider implements PortMappingCheckerProvider {
    private static final String API_URL = "https://www.portcheckers.com/";
    private static final Logger log = LoggerFactory.getLogger(PortCheckersPortCheckerProvider.class);

    /**
     * Connect timeout is 15 s (15 * 1000 ms) and socket read timeout is 10 s (10 * 1000 ms).
     */
    private final RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(15 * 1000).setSocketTimeout(10 * 1000)
            .build();
    private final CloseableHttpClient httpclient = CachingHttpClients.custom().setDefaultRequestConfig(requestConfig).build();

    @Override
    public boolean isPortOpen(String externalAddress, int port) throws IOException {
        try {
            HttpUriRequest request = RequestBuilder.post().setUri(API_URL).addParameter("server", externalAddress)
                    .addParameter("port", Integer.toString(port)).build();
            try (CloseableHttpResponse res = httpclient.execute(request)) {
                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = res.getEntity();
                    String html = EntityUtils.toString(entity);
                    if (html != null) {
                        if (html.contains("<span class=\"label label-danger\"> Closed </span>")) {
                            log.debug(String.format("Port %s is closed", port));
                            return false;
                        } else if (html.contains("<span class=\"label label-success\">Open</span>")) {
                            log.debug(String.format("Port %s is open", port));
                            return true;
                        } else {
                            log.debug(String.format("Cannot work out whether port %s is open or closed", port));
                            return false;
                        }
                    }
                }
                throw new IOException("Received status code " + res.getStatusLine().getStatusCode());
            }
        } catch (Throwable t) {
            throw new IOException(t);
        }
    }
}
