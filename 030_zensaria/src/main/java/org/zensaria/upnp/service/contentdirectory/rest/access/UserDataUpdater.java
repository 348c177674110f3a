/*
 * Reports this server's public host, ports, version and licence to a remote user-data API, but
 * only while the licence is paid. One scheduled thread runs UserDataUpdaterRunner hourly, and
 * updateUserData runs the same runner on demand. The runner looks up the external IP and probes
 * whether the SSL port is reachable from outside. It sends a PUT only when the last call failed or
 * when the IP or SSL reachability differs from what was last sent. Scheduled and on-demand runs
 * share lastUpdateSuccessful and the two last-known fields.
 */
package org.zensaria.upnp.service.contentdirectory.rest.access;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.cache.CachingHttpClients;
import org.zensaria.ApplicationSettings;
import org.zensaria.MediaServer;
import org.zensaria.config.Configuration;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDataUpdater
{
  private static final Logger log = LoggerFactory.getLogger(UserDataUpdater.class);
  private static final String URL_BASE = ApplicationSettings.getStringProperty("auth_base_url");
  private static final String API_KEY = ApplicationSettings.getStringProperty("auth_api_key");
  /**
   * Created lazily by getInstance. Constructing it starts the hourly schedule.
   */
  private static UserDataUpdater instance;
  private final RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(30000).build();

  private final CloseableHttpClient httpclient = CachingHttpClients.custom().setDefaultRequestConfig(this.requestConfig).build();

  /**
   * Starts false, so the first runner pass always sends an update.
   */
  private final AtomicBoolean lastUpdateSuccessful = new AtomicBoolean(false);
  /**
   * Set after every attempted PUT, whatever the response. A failed response is tracked by
   * lastUpdateSuccessful instead, which still forces a retry on the next run.
   */
  private String lastKnownPublicIPAddress = null;
  private Boolean lastKnownSSLPortOpen = null;

  private final ScheduledExecutorService ipChangeChecker = Executors.newScheduledThreadPool(1);

  private UserDataUpdater()
  {
    // The first run comes 60 seconds after construction, then one run every 3600 seconds.
    this.ipChangeChecker.scheduleAtFixedRate(new UserDataUpdaterRunner(), 60L, 3600L, TimeUnit.SECONDS);
  }

  public static UserDataUpdater getInstance() {
    if (instance == null) {
      instance = new UserDataUpdater();
    }
    return instance;
  }

  public void updateUserData() {
    // Runs the same change checks as the scheduled task, so an on-demand call sends nothing when
    // nothing changed and the last call succeeded.
    ThreadUtils.runAsynchronously(new UserDataUpdaterRunner());
  }

  public void shutdown() {
    this.ipChangeChecker.shutdownNow();
  }

  /**
   * Synchronized so that scheduled and on-demand runs cannot interleave a PUT with the writes to
   * the last-known fields. The licence is checked again here. sslPort goes into the payload only
   * when the port was found reachable: with sslPortOpen false the JSON has no sslPort key.
   */
  private synchronized void doUpdateUserData(String currentIpAddress, boolean sslPortOpen) {
    if (LicensingManager.getInstance().getLicense().isPaid()) {
      log.debug("Updating user data");
      try {
        HttpPut request = buildPutRequest(new StringBuilder().append(URL_BASE).append("/user-data").toString(), buildUserDataPayload(getPublicHostName(currentIpAddress), sslPortOpen ? Integer.valueOf(Configuration.getRemoteExternalSSLPort()) : null));
        makeSyncCall(request);

        // Reached even when the response was not 200, because makeSyncCall swallows its own
        // errors.
        this.lastKnownPublicIPAddress = currentIpAddress;
        this.lastKnownSSLPortOpen = Boolean.valueOf(sslPortOpen);
      } catch (Exception e) {
        log.warn("There was an error updating user data", e);
      }
    }
  }

  private HttpPut buildPutRequest(String url, JsonObject payload) {
    HttpPut request = new HttpPut(url);
    request.setHeader("x-api-key", API_KEY);
    request.setHeader("Content-type", "application/json");
    request.setHeader("Accept", "application/json");
    try {
      // Any failure here is rethrown unchecked; doUpdateUserData catches and logs it.
      request.setEntity(new StringEntity(payload.toString()));
      return request;
    } catch (Exception e) {
      throw new RuntimeException("Couldn't build user data request", e);
    }
  }

  private JsonObject buildUserDataPayload(String ipAddress, Integer sslPort) {
    JsonObject root = new JsonObject();
    root.addProperty("zensariaId", Configuration.getZensariaId());
    // Holds the value from getPublicHostName, which may be a configured address rather than the
    // detected IP.
    root.addProperty("ipAddress", ipAddress);
    root.addProperty("port", Integer.valueOf(Configuration.getRemoteExternalPort()));
    if (sslPort != null) {
      root.addProperty("sslPort", sslPort);
    }
    root.addProperty("version", MediaServer.VERSION);
    root.addProperty("licenceId", LicensingManager.getInstance().getLicense().getId());

    return root;
  }

  private void makeSyncCall(HttpPut request) {
    try {
      // the response is always closed; a failure while closing is kept as suppressed on the primary error
      CloseableHttpResponse response = this.httpclient.execute(request); Throwable primaryError = null;
      // lastUpdateSuccessful becomes true on 200 and false on 429. For other statuses
      // validateResponseStatus throws, and the catch below sets the flag to false.
      try { this.lastUpdateSuccessful.set(validateResponseStatus(response)); } catch (Throwable t) { primaryError = t; throw t; } finally { if (response != null) if (primaryError != null) try { response.close(); } catch (Throwable closeError) { primaryError.addSuppressed(closeError); } else response.close();
      }
    } catch (Exception ex) {
      this.lastUpdateSuccessful.set(false);
      log.warn("There was an error while trying to connect to the user service API", ex);
    }
  }

  /**
   * 200 returns true. 429 returns false, so the next run retries. 403, 400 and every other status
   * throw, and makeSyncCall turns that into a false flag.
   */
  private boolean validateResponseStatus(CloseableHttpResponse response) {
    switch (response.getStatusLine().getStatusCode()) {
    case HttpStatus.SC_OK:
      return true;
    case HttpStatus.SC_FORBIDDEN:
      throw new RuntimeException("Forbidden access to the user data service");
    case HttpStatus.SC_BAD_REQUEST:
      throw new RuntimeException("Invalid payload sent to the user data service or the license is invalid");
    case 429:
      log.info("User data service is too busy, will try again later");
      return false;
    }
    throw new RuntimeException("Unexpected API call error with status " + response.getStatusLine().getStatusCode());
  }

  private String getPublicHostName(String currentExternalIp) throws IOException
  {
    // A configured external address overrides the detected IP, both in the payload and in the SSL
    // probe.
    if (Configuration.getRemoteExternalAddress() != null) {
      return Configuration.getRemoteExternalAddress();
    }

    return currentExternalIp;
  }

  /**
   * Any probe failure counts as closed. An unreachable checker therefore leaves out sslPort and
   * can flip lastKnownSSLPortOpen.
   */
  private boolean isSSLPortOpen(String currentExternalIp) {
    try {
      return PortMappingChecker.isPortOpen(getPublicHostName(currentExternalIp), Configuration.getRemoteExternalSSLPort());
    } catch (Exception e) {
      log.debug("Couldn't work out is the SSL port is open", e);
    }return false;
  }

  private class UserDataUpdaterRunner
    implements Runnable
  {
    private UserDataUpdaterRunner()
    {
    }

    @Override
    public void run()
    {
      if (LicensingManager.getInstance().getLicense().isPaid()) {
        try
        {
          String currentIPAddress = ExternalIPRetriever.getExternalIP().getHostAddress();
          boolean sslCurrentlyOpen = UserDataUpdater.this.isSSLPortOpen(currentIPAddress);
          // lastUpdateSuccessful being false forces an update even when neither the IP nor the SSL
          // state changed, for example after a 429.
          if ((!UserDataUpdater.this.lastUpdateSuccessful.get()) || (publicIPChanged(currentIPAddress)) || (sslPortAvailabilityChanged(sslCurrentlyOpen)))
            UserDataUpdater.this.doUpdateUserData(currentIPAddress, sslCurrentlyOpen);
        }
        catch (Exception e) {
          UserDataUpdater.log.warn("There was an error updating user data", e);
        }
      }
    }

    private boolean publicIPChanged(String currentExternalIp) {
      // With a configured external address the detected IP is never sent, so changes to it are
      // ignored.
      if (Configuration.getRemoteExternalAddress() != null) {
        return false;
      }
      // A null value means no update has been attempted yet. The comparison ignores case.
      if ((UserDataUpdater.this.lastKnownPublicIPAddress == null) || (!UserDataUpdater.this.lastKnownPublicIPAddress.equalsIgnoreCase(currentExternalIp))) {
        UserDataUpdater.log.info("Public IP address changed, updating user data");
        return true;
      }

      return false;
    }

    private boolean sslPortAvailabilityChanged(boolean sslPortOpen) {
      // A null value counts as a change, so the first check after startup reports true.
      if ((UserDataUpdater.this.lastKnownSSLPortOpen == null) || (UserDataUpdater.this.lastKnownSSLPortOpen.booleanValue() != sslPortOpen)) {
        return true;
      }
      return false;
    }
  }
}
