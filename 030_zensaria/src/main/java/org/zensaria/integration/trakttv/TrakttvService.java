package org.zensaria.integration.trakttv;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.Video;

/**
 * Sends collection changes and scrobbles to trakt.tv while the integration is enabled. The calls
 * run one after another on a background thread, so callers are never held up by the network.
 */
public class TrakttvService {

    private static TrakttvService instance;

    private final TrakttvClient client;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TrakttvService");
        t.setDaemon(true);
        return t;
    });

    protected TrakttvService(TrakttvClient client) {
        this.client = client;
    }

    public static synchronized TrakttvService getInstance() {
        if (instance == null) {
            instance = new TrakttvService(new TrakttvClient(new TrakttvHttpClient(), TrakttvAuthenticationService.getInstance()));
        }
        return instance;
    }

    public void addToCollection(Video video) {
        submit(() -> client.addToCollection(Collections.singletonList(video)));
    }

    public void removeFromCollection(Video video) {
        submit(() -> client.removeFromCollection(Collections.singletonList(video)));
    }

    public void scrobbleStartWatching(Video video, int progress) {
        submit(() -> client.scrobbleStartWatching(video, progress));
    }

    public void scrobbleStopWatching(Video video, int progress) {
        submit(() -> client.scrobbleStopWatching(video, progress));
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private void submit(Runnable call) {
        if (Configuration.isTrakttvEnabled() && !executor.isShutdown()) {
            executor.execute(call);
        }
    }
}
