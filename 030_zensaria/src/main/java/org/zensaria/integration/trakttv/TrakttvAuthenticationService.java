/*
 * Holds the trakt.tv authentication state: tokens are read and written through Configuration, and
 * a flag tracks whether a device-code authorization is pending. generateUserCode asks the HTTP
 * client for device codes and hands them to the TrakttvAccessTokenPoller. The poller later calls
 * back updateAuthToken, updateRefreshToken, and appAuthorized or appUnauthorized. The lazily
 * created shared instance wires one HTTP client into both this service and its poller.
 */
package org.zensaria.integration.trakttv;

import org.zensaria.config.Configuration;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the authentication with trakt.tv
 */
public class TrakttvAuthenticationService {
    private static final Logger log = LoggerFactory.getLogger(TrakttvAuthenticationService.class);
    private static TrakttvAuthenticationService instance;

    private final TrakttvHttpClient httpClient;
    private final TrakttvAccessTokenPoller tokenPoller;
    /**
     * Set true by generateUserCode and cleared by both appAuthorized and appUnauthorized. It
     * therefore shows only whether authorization is still pending, not whether it succeeded.
     */
    private boolean waitingForAuthorization;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized TrakttvAuthenticationService getInstance() {
        if (instance == null) {
            TrakttvHttpClient httpClient = new TrakttvHttpClient();
            instance = new TrakttvAuthenticationService(httpClient,
                    new TrakttvAccessTokenPoller(httpClient));
        }
        return instance;
    }

    protected TrakttvAuthenticationService(TrakttvHttpClient httpClient, TrakttvAccessTokenPoller tokenPoller) {
        this.httpClient = httpClient;
        this.tokenPoller = tokenPoller;
    }

    /**
     * Generate new device code used for user authentication and start backround thread to poll for authentication success
     * @return a tupple containing user code and verification URL
     */
    public synchronized Tupple<String, String> generateUserCode() {
        DeviceCodeResponse deviceCodeResponse = httpClient.generateDeviceCodes();
        tokenPoller.startPollingForAccessToken(deviceCodeResponse.getDeviceCode(), deviceCodeResponse.getExpiresInSeconds(), deviceCodeResponse.getCheckIntervalInSeconds(), this);
        // Set after startPollingForAccessToken returns, because that method calls appUnauthorized,
        // which clears this flag.
        waitingForAuthorization = true;

        return new Tupple<>(deviceCodeResponse.getUserCode(), deviceCodeResponse.getVerificationUrl());
    }

    public boolean isWaitingForAuthorization() {
        return waitingForAuthorization;
    }

    public synchronized void appAuthorized() {
        this.waitingForAuthorization = false;
    }

    public synchronized void appUnauthorized() {
        this.waitingForAuthorization = false;
    }

    public String getAuthToken() {
        return Configuration.getTrakttvAuthToken();
    }

    public String getRefreshToken() {
        return Configuration.getTrakttvRefreshToken();
    }

    public void updateAuthToken(String newAuthToken) {
        Configuration.setTrakttvAuthToken(newAuthToken);
    }

    public void updateRefreshToken(String newRefreshToken) {
        Configuration.setTrakttvRefreshToken(newRefreshToken);
    }

    public void logOut() {
        log.info("Removing trakt.tv authentication details");
        // Clearing both tokens makes isUserAuthenticated return false, since it requires both
        // tokens to be non-null.
        updateAuthToken(null);
        updateRefreshToken(null);
    }

    public boolean isUserAuthenticated() {
        return getAuthToken() != null && getRefreshToken() != null;
    }

    public void shutdown() {
        // Stops the poller's scheduler permanently, so a later generateUserCode cannot schedule
        // polling on it.
        tokenPoller.shutdown();
    }
}
