package org.zensaria.integration.trakttv;

import java.util.List;

import org.zensaria.library.entities.Video;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal API for utilising the HTTP API of trakt.tv
 */
public class TrakttvClient {
    private static final Logger log = LoggerFactory.getLogger(TrakttvClient.class);

    private final TrakttvHttpClient httpClient;
    private final TrakttvAuthenticationService authService;

    public TrakttvClient(TrakttvHttpClient httpClient, TrakttvAuthenticationService authService) {
        this.httpClient = httpClient;
        this.authService = authService;
    }

    /**
     * Add videos to the trakt.tv collection
     * @param addedVideos videos to add
     */
    public void addToCollection(List<Video> addedVideos) {
        log.debug(String.format("Adding videos to trakt.tv collection (batch size = %s)", addedVideos.size()));

        // Collection and scrobble calls go through wrappers that never throw to the caller;
        // failures are logged.
        postToCollection(addedVideos, httpClient::addToCollection, "adding to", true);
    }

    /**
     * Remove videos from the trakt.tv collection
     * @param removedVideos videos to remove
     */
    public void removeFromCollection(List<Video> removedVideos) {
        log.debug(String.format("Removing videos from trakt.tv collection (batch size = %s)", removedVideos.size()));

        postToCollection(removedVideos, httpClient::removeFromCollection, "removing from", true);
    }

    /**
     * Send information about marking the video as being watched
     * @param video video instance to be scrobbled
     * @param progress the progress of the video playback
     */
    public void scrobbleStartWatching(Video video, int progress) {
        log.debug("Marking the video as started on trakt.tv");

        postToScrobble(video, progress, httpClient::scrobbleStartWatching, "start", true);
    }

    /**
     * Send information about stopping marking the video as being watched
     * @param video video instance to be scrobbled
     * @param progress the progress of the video playback
     */
    public void scrobbleStopWatching(Video video, int progress) {
        log.debug("Marking the video as stopped on trakt.tv");

        postToScrobble(video, progress, httpClient::scrobbleStopWatching, "stop", true);
    }

    /**
     * Collection HTTP calls wrapper handling exceptions and authentication errors (attempting a token refresh)
     */
    private void postToCollection(List<Video> videos, CollectionHttpClientProcessingFunction poster, String logDescription, boolean withRetry) {
        // withRetry is true on the first attempt only. An unauthorised response then triggers one
        // token refresh and one repeat with withRetry false, and a second unauthorised response
        // logs the user out. If the refresh fails, the call is not repeated.
        if (authService.isUserAuthenticated()) {
            try {
                poster.post(videos, authService.getAuthToken());
            } catch (TrakttvUnauthorisedException e) {
                if (withRetry) {
                    log.debug(String.format("Authentication failed when %s trakt.tv collection, will try to refresh the token", logDescription));
                    if (refreshAuthToken()) {
                        postToCollection(videos, poster, logDescription, false);
                    }
                } else {
                    log.warn("Authentication token for trakt.tv is invalid. You will have to re-authenticate in the Zensaria Console.");
                    authService.logOut();
                }
            } catch (Exception e) {
                // Other failures are only logged. No exception reaches the caller, and the stored
                // tokens are kept.
                log.warn(String.format("Unexpected exception when %s trakt.tv collection: %s", logDescription, e.getMessage()));
            }
        } else {
            // Nothing is sent when either token is missing.
            log.warn(String.format("trakt.tv user is not authorised, skipping %s the collection", logDescription));
        }
    }

    /**
     * Lets addToCollection and removeFromCollection share one error and retry path through method
     * references to the HTTP client.
     */
    private interface CollectionHttpClientProcessingFunction {
        void post(List<Video> videos, String authToken);
    }

    /**
     * Scrobble HTTP calls wrapper handling exceptions and authentication errors (attempting a token refresh)
     */
    private void postToScrobble(Video video, int progress, ScrobbleHttpClientProcessingFunction poster, String logDescription, boolean withRetry) {
        // Same rule as postToCollection: at most one refresh and one repeat per call, and logout
        // after a second rejection.
        if (authService.isUserAuthenticated()) {
            try {
                poster.post(video, progress, authService.getAuthToken());
            } catch (TrakttvUnauthorisedException e) {
                if (withRetry) {
                    log.debug(String.format("Authentication failed when scrobbing the %s of the video to trakt.tv collection, will try to refresh the token", logDescription));
                    if (refreshAuthToken()) {
                        postToScrobble(video, progress, poster, logDescription, false);
                    }
                } else {
                    log.warn("Authentication token for trakt.tv is invalid. You will have to re-authenticate in the Zensaria Console.");
                    authService.logOut();
                }
            } catch (Exception e) {
                log.warn(String.format("Unexpected exception when scrobbing the %s of the video to trakt.tv collection: %s", logDescription, e.getMessage()));
            }
        } else {
            log.warn(String.format("trakt.tv user is not authorised, skipping scrobbing the %s of the video", logDescription));
        }
    }

    private interface ScrobbleHttpClientProcessingFunction {
        void post(Video video, int progress, String authToken);
    }


    /**
     * Call HTTP API to refresh the access token
     * @return true if renewal succeeded, false otherwise
     */
    private boolean refreshAuthToken() {
        try {
            // The returned pair holds the new access token first and the new refresh token second.
            // Both are stored, so the next refresh uses the new refresh token.
            Tupple<String, String> tokens = httpClient.refreshAuthToken(authService.getRefreshToken());
            authService.updateAuthToken(tokens.getValueA());
            authService.updateRefreshToken(tokens.getValueB());
            return true;
        } catch (TrakttvUnauthorisedException e) {
            // A rejected refresh token cannot be renewed here, so both tokens are cleared and the
            // user must authorise again.
            log.warn("Authentication Refresh token for trakt.tv is invalid. You will have to re-authenticate in the Zensaria Console.");
            authService.logOut();
        } catch (Exception e) {
            // Other errors leave the tokens in place, so a later call may try the refresh again.
            log.warn("Unexpected exception when refreshing trakt.tv authentication token: " + e.getMessage() + ".");
        }
        return false;
    }

}
