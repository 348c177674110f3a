/*
 * Polls the trakt.tv HTTP client for a device-flow access token on a single-thread scheduler.
 * Polling continues until a token arrives, a poll throws, or the code's lifetime runs out.
 * startPollingForAccessToken schedules a repeating poll plus a one-shot expiry task. On success,
 * both tokens are stored through the TrakttvAuthenticationService and both tasks are stopped; on
 * an exception or expiry, the app is marked unauthorized. Starting and stopping synchronize on
 * this poller, so a new start first cancels any earlier tasks.
 */
package org.zensaria.integration.trakttv;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrakttvAccessTokenPoller {
    private static final Logger log = LoggerFactory.getLogger(TrakttvAccessTokenPoller.class);

    private final TrakttvHttpClient httpClient;
    /**
     * A single thread runs the poll and expiry tasks one at a time, so a slow poll delays whatever
     * is scheduled next.
     */
    private final ScheduledExecutorService poller;
    private final AtomicBoolean polling = new AtomicBoolean(false);
    private volatile ScheduledFuture<?> pollHandle;
    private volatile ScheduledFuture<?> pollerDurationWatcher;

    public TrakttvAccessTokenPoller(TrakttvHttpClient httpClient) {
        this.httpClient = httpClient;
        this.poller = Executors.newScheduledThreadPool(1);
    }

    public synchronized void startPollingForAccessToken(String deviceCode, int durationInSeconds, int intervalInSeconds, TrakttvAuthenticationService authService) {
        // Clears the service's waiting flag before polling starts. generateUserCode sets that flag
        // to true only after this method returns.
        authService.appUnauthorized();
        Runnable tokenPollerThread = () -> {
            log.debug("Polling for user access token");
            polling.set(true);
            try {
                // attempt to retrieve the new token
                Optional<Tupple<String, String>> tokenPollResult = httpClient.pollForAccessToken(deviceCode);

                // Store the token data
                tokenPollResult.ifPresent(pr -> {
                    log.debug("User access token retrieved");
                    authService.updateAuthToken(pr.getValueA());
                    authService.updateRefreshToken(pr.getValueB());
                    authService.appAuthorized();

                    stopPoller(); // successfully received, so stopping polling here
                });
            } catch (Exception e) {
                // Any exception, including one thrown while storing tokens, ends polling. An empty
                // result instead leaves the schedule running until the next interval.
                log.warn("Polling for user access token failed. " + e.getMessage());
                authService.appUnauthorized();

                stopPoller(); // error occurred, so stopping polling here
            }
        };

        stopPoller(); // in case the poller is running, stop it
        // start polling at intervals
        pollHandle = poller.scheduleAtFixedRate(tokenPollerThread, 0, intervalInSeconds, TimeUnit.SECONDS);
        // start timer to kill the poller
        pollerDurationWatcher = poller.schedule(() -> {
            log.warn("User access token poller expiry reached. Stopping the polling. The user will have to re-authenticate.");
            // Takes the same lock as startPollingForAccessToken and stopPoller, so pollHandle is
            // not replaced mid-cancel.
            synchronized (this) {
                pollHandle.cancel(true);
            }
            polling.set(false);
            authService.appUnauthorized();
        }, durationInSeconds, TimeUnit.SECONDS);
    }

    public boolean isRunning() {
        return polling.get();
    }

    /**
     * shutdownNow drops pending tasks and interrupts a running poll. The scheduler cannot be
     * restarted, so any later schedule call on it is rejected.
     */
    public void shutdown() {
        poller.shutdownNow();
    }

    /**
     * The null checks cover a stop before anything was scheduled. This method is also called from
     * inside the running poll task, where cancel(true) interrupts that same task.
     */
    private synchronized void stopPoller() {
        if (pollerDurationWatcher != null) {
            pollerDurationWatcher.cancel(true);
        }
        if (pollHandle != null) {
            pollHandle.cancel(true);
        }
        polling.set(false);
    }

}
