/*
 * Asks a public port-check web service whether a TCP port on an external address is reachable. It
 * posts the address and port as form parameters and looks for phrases in the returned HTML. "is
 * closed" is checked before "is open", so a page containing both reads as closed, and a page
 * containing neither also yields false. A non-200 status, a null body or any other failure reaches
 * the caller as an IOException.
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

public class YouGetSignalPortCheckerProvider
  implements PortMappingCheckerProvider
{
  private static final String API_URL = "https://ports.yougetsignal.com/check-port.php";
  private static final Logger log = LoggerFactory.getLogger(YouGetSignalPortCheckerProvider.class);
  /**
   * The connect timeout is 15 seconds and the socket read timeout is 10 seconds.
   */
  private final RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(10000).build();

  private final CloseableHttpClient httpclient = CachingHttpClients.custom().setDefaultRequestConfig(this.requestConfig).build();

  @Override
  public boolean isPortOpen(String externalAddress, int port) throws IOException
  {
    try {
      HttpUriRequest request = RequestBuilder.post().setUri("https://ports.yougetsignal.com/check-port.php").addParameter("remoteAddress", externalAddress).addParameter("portNumber", Integer.toString(port)).build();

      // the response is always closed; a failure while closing is kept as suppressed on the primary error
      CloseableHttpResponse res = this.httpclient.execute(request); Throwable primaryError = null;
      // Only a 200 response with a non-null body is parsed; every other case falls through to the
      // IOException below.
      try { if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          HttpEntity entity = res.getEntity();
          String html = EntityUtils.toString(entity);
          if (html != null) {
            if (html.contains("is closed")) {
              log.debug(String.format("Port %s is closed", new Object[] { Integer.valueOf(port) }));
              return false; } if (html.contains("is open")) {
              log.debug(String.format("Port %s is open", new Object[] { Integer.valueOf(port) }));
              return true;
            }

            log.debug(String.format("Cannot work out whether port %s is open or closed", new Object[] { Integer.valueOf(port) }));
            // Unrecognised page text counts as closed rather than as an error.
            return false;
          }
        }

        throw new IOException("Received status code " + res.getStatusLine().getStatusCode());
      }
      catch (Throwable t)
      {
        primaryError = t; throw t; } finally { if (res != null) if (primaryError != null) try { res.close(); } catch (Throwable closeError) { primaryError.addSuppressed(closeError); } else res.close(); 
      }
    } catch (Throwable t) {
      // Everything is wrapped again, including the IOException thrown above, so callers get an
      // IOException whose cause holds the original error.
      throw new IOException(t);
    }
  }
}
