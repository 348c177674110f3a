package org.zensaria.delivery.events;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zensaria.delivery.Client;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the playing items periodically: their progress is moved on by the time passed, items
 * played to their end are stopped and the others' progress is reported.
 */
public class PlaybackProgressUpdater {

    private static final Logger log = LoggerFactory.getLogger(PlaybackProgressUpdater.class);

    static final long CHECK_INTERVAL_SECONDS = 30;

    private final PlaybackEventsManager manager;
    private final ScheduledExecutorService checker;

    public PlaybackProgressUpdater(PlaybackEventsManager manager) {
        this.manager = manager;
        this.checker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "PlaybackProgressUpdater");
            t.setDaemon(true);
            return t;
        });
        checker.scheduleWithFixedDelay(this::checkProgress, CHECK_INTERVAL_SECONDS, CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    void checkProgress() {
        try {
            for (Map.Entry<Client, PlaybackInfo> entry : manager.getPlaybackState().entrySet()) {
                PlaybackInfo info = entry.getValue();
                if (info.isPlaying()) {
                    info.updateProgressByElapsedTime();
                }
                if (info.getProgress() >= 100) {
                    manager.resourceStopped(entry.getKey(), info.getMediaItem());
                } else {
                    manager.resourceProgressUpdated(entry.getKey(), info.getMediaItem());
                }
            }
        } catch (Exception e) {
            log.warn("Cannot update playback progress", e);
        }
    }

    public void stopCheckerThread() {
        checker.shutdownNow();
    }
}
