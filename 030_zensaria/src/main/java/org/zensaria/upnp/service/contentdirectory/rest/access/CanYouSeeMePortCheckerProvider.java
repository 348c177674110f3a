/*
 * Asks an external port-checking web service whether a TCP port on a public address accepts
 * connections. It sends the address and port as a form POST and reads the verdict from marker text
 * in the returned HTML. It is one interchangeable implementation of PortMappingCheckerProvider,
 * which PortMappingChecker tries in turn with other providers. Each instance keeps its own caching
 * HTTP client with fixed timeouts.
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

public class CanYouSeeMePortCheckerProvider implements PortMappingCheckerProvider {
    private static final String API_URL = "https://canyouseeme.org/";
    private static final Logger log = LoggerFactory.getLogger(CanYouSeeMePortCheckerProvider.class);

    /**
     * Connect timeout is 30 s (30 * 1000 ms) and socket read timeout is 60 s (1 * 60 * 1000 ms).
     */
    private final RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(30 * 1000)
            .setSocketTimeout(1 * 60 * 1000).build();
    private final CloseableHttpClient httpclient = CachingHttpClients.custom().setDefaultRequestConfig(requestConfig).build();

    @Override
    public boolean isPortOpen(String externalAddress, int port) throws IOException {
        try {
            HttpUriRequest request = RequestBuilder.post().setUri(API_URL).addParameter("IP", externalAddress)
                    .addParameter("port", Integer.toString(port)).build();
            try (CloseableHttpResponse res = httpclient.execute(request)) {
                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = res.getEntity();
                    String html = EntityUtils.toString(entity);
                    if (html != null) {
                        if (html.contains("Error:")) {
                            log.debug(String.format("Port %s is closed", port));
                            return false;
                        } else if (html.contains("Success:")) {
                            log.debug(String.format("Port %s is open", port));
                            return true;
                        } else {
                            log.debug(String.format("Cannot work out whether port %s is open or closed", port));
                            return false;
                        }
                    }
                }
                throw new IOException("Received status " + res.getStatusLine().getStatusCode());
            }
        } catch (Throwable t) {
            throw new IOException(t);
        }
    }
}
