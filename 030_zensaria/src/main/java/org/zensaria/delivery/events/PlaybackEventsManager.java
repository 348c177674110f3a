/*
 * Tracks the media item each client is currently playing and tells the registered listeners when
 * playback starts, progresses and stops. Each public event method queues a task on a thread pool.
 * Each task takes orderLock, so reads and changes to the client-to-PlaybackInfo map and the
 * listener calls run one task at a time. A client requesting a different item implicitly stops the
 * one it was playing. instance() lazily builds the shared manager with two listeners, 15 threads
 * and the system clock, then creates a PlaybackProgressUpdater that is given this manager.
 * shutdown stops every playback, stops the updater's thread and shuts down the pool.
 */
package org.zensaria.delivery.events;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.zensaria.delivery.Client;
import org.zensaria.delivery.RangeHeaders;
import org.zensaria.integration.trakttv.TrakttvScrobbleListener;
import org.zensaria.integration.trakttv.TrakttvService;
import org.zensaria.library.entities.MediaItemWithDuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackEventsManager
{

    private static final Logger log = LoggerFactory.getLogger(PlaybackEventsManager.class);

	private static PlaybackEventsManager instance = null;
	private final ExecutorService threadPool;
	private final Clock clock;

    /**
     * Lets the listeners, pool and clock be supplied. It does not create the progress updater;
     * only instance() calls startUpdater.
     */
    PlaybackEventsManager(List<PlaybackListener> listeners, ExecutorService threadPool, Clock clock) {
        this.listeners = listeners;
		this.threadPool = threadPool;
		this.clock = clock;

    }

	/**
	 * Synchronized so that concurrent first calls create only one manager and one updater.
	 */
	public synchronized static PlaybackEventsManager instance()
    {
        if (instance == null) {
			List<PlaybackListener> listeners = new ArrayList<>();
			listeners.add(new LibraryUpdatingPlaybackListener());
			listeners.add(new TrakttvScrobbleListener(TrakttvService.getInstance()));

			instance = new PlaybackEventsManager(listeners, Executors.newFixedThreadPool(15), Clock.systemDefaultZone());
			instance.startUpdater();
        }
        return instance;
    }

	/**
	 * The synchronized wrapper makes single get and put calls atomic for readers that skip
	 * orderLock, such as getClientState. Iterating still needs a lock on the map itself, and
	 * multi-step updates rely on orderLock.
	 */
	private final Map<Client, PlaybackInfo> playingMediaItems = Collections.synchronizedMap(new HashMap<>());
	private final List<PlaybackListener> listeners;
	private PlaybackProgressUpdater progressUpdater;
	/**
	 * A fair lock hands the lock to the longest-waiting thread. With 15 pool threads, tasks may
	 * still reach the lock in a different order from the one they were submitted in.
	 */
	private final ReentrantLock orderLock = new ReentrantLock(true);

    public void resourceRequested(MediaItemWithDuration mediaItem, Client client, RangeHeaders rangeHeaders, boolean transcoded)
    {
		processAsync(() -> {
			orderLock.lock();
			try {
				PlaybackInfo currentlyPlayingInfo = playingMediaItems.get(client);

                if (currentlyPlayingInfo != null) {
                    // currently playing same item
                    if (mediaItem.equals(currentlyPlayingInfo.getMediaItem())) {
                        // The return still runs the finally block, so the lock is released.
                        // Repeated requests for the same item do not restart playback.
                        return;
                    }
                    // different media item played, stopping the current one
					currentlyPlayingInfo.updateProgressByElapsedTime();
					// Progress is brought up to date from elapsed time before the stop notice, so
					// listeners see where the old item was left.
					notifyListenersPlaybackStopped(currentlyPlayingInfo.getMediaItem(), client, currentlyPlayingInfo.getProgress());
                }

                // starting the new one
				PlaybackInfo newPlayingInfo = new PlaybackInfo(mediaItem, transcoded, clock);
                // The new item's starting progress is taken from the range headers by
                // PlaybackInfo.
                newPlayingInfo.overrideProgress(rangeHeaders);

				notifyListenersPlaybackStarted(mediaItem, client, newPlayingInfo.getProgress());
				playingMediaItems.put(client, newPlayingInfo);
			} finally {
				orderLock.unlock();
			}
		});
    }
    
    public void resourceProgressUpdated(Client client, MediaItemWithDuration mediaItem)
    {
		processAsync(() -> {
			orderLock.lock();
			try {
				PlaybackInfo currentlyPlayingInfo = playingMediaItems.get(client);
                if (currentlyPlayingInfo != null && currentlyPlayingInfo.getMediaItem()
                        .equals(mediaItem)) {
					// Updates for an item other than the one recorded for this client are ignored.
					notifyListenersPlaybackProgress(mediaItem, client, currentlyPlayingInfo.getProgress());
                }
			} finally {
				orderLock.unlock();
			}
		});
    }

    public void resourceStopped(Client client, MediaItemWithDuration mediaItem)
    {
		processAsync(() -> {
			orderLock.lock();
			try {
				PlaybackInfo currentlyPlayingInfo = playingMediaItems.get(client);
                if (currentlyPlayingInfo != null && currentlyPlayingInfo.getMediaItem().equals(mediaItem)) {
					currentlyPlayingInfo.updateProgressByElapsedTime();
					notifyListenersPlaybackStopped(mediaItem, client, currentlyPlayingInfo.getProgress());
					// The two-argument remove deletes the entry only if the client is still mapped
					// to this same PlaybackInfo.
					playingMediaItems.remove(client, currentlyPlayingInfo);
                }
			} finally {
				orderLock.unlock();
			}
		});
    }
    
    public void resourceProgressSet(Client client, MediaItemWithDuration mediaItem, Integer progressInSeconds, PlaybackState state)
    {
		processAsync(() -> {
			orderLock.lock();
			try {
				PlaybackInfo currentlyPlayingInfo = playingMediaItems.get(client);
                if (currentlyPlayingInfo != null && currentlyPlayingInfo.getMediaItem().equals(mediaItem)) {
					currentlyPlayingInfo.overrideProgress(progressInSeconds, state);

					// the playing file finished or was stopped
                    if (Math.min(currentlyPlayingInfo.getProgress(), 100) == 100 || state == PlaybackState.STOPPED) {
						notifyListenersPlaybackStopped(mediaItem, client, currentlyPlayingInfo.getProgress());
						playingMediaItems.remove(client, currentlyPlayingInfo);
                    } else {
						notifyListenersPlaybackProgress(mediaItem, client, currentlyPlayingInfo.getProgress());

                    }
                }
			} finally {
				orderLock.unlock();
			}
		});
    }
    
    public void allResourceStopped(Client client)
    {
		processAsync(() -> {
			orderLock.lock();
			try {
				PlaybackInfo currentlyPlayingInfo = playingMediaItems.get(client);
                if (currentlyPlayingInfo != null) {
					// Unlike resourceStopped, this stops whatever the client is playing, whichever
					// item it is.
					currentlyPlayingInfo.updateProgressByElapsedTime();
					notifyListenersPlaybackStopped(currentlyPlayingInfo.getMediaItem(), client, currentlyPlayingInfo.getProgress());
					playingMediaItems.remove(client, currentlyPlayingInfo);
                }
			} finally {
				orderLock.unlock();
			}
		});
    }
    
    public void allResourceStopped(String rendererUuid)
    {
        if (rendererUuid != null) {
			// Locks the synchronized map as its iteration contract requires. Only the first client
			// whose renderer UUID matches, ignoring case, is stopped, and a client without a
			// renderer never matches. The stop itself is queued, so it runs after this lock is
			// released.
			synchronized (playingMediaItems) {
			Optional<Client> client = playingMediaItems.entrySet().stream().filter(map -> map.getKey()
					.getRenderer().map(r -> r.getUuid().equalsIgnoreCase(rendererUuid))
					.orElse(false))
                    .map(Map.Entry::getKey)
                    .findFirst();
            client.ifPresent(this::allResourceStopped);
			}
        }
    }

	public Optional<PlaybackInfo> getClientState(Client client)
	{
		// Reads without orderLock, so it may see the map while a task is partway through its
		// update.
		return Optional.ofNullable(playingMediaItems.get(client));
	}

	public Map<Client, PlaybackInfo> getPlaybackState()
	{
		orderLock.lock();
		try {
			// The copy is taken under orderLock so it reflects the state between tasks. The
			// PlaybackInfo objects are shared with the live map, not copied.
			return new HashMap<>(playingMediaItems);
		} finally {
			orderLock.unlock();
		}
	}

	public void shutdown() {

        // stopAll runs on the calling thread before the pool is shut down.
        // ExecutorService.shutdown still lets already-queued tasks run.
        stopAll();
        progressUpdater.stopCheckerThread();
        threadPool.shutdown();
    }

	private void processAsync(Runnable process) {
		threadPool.execute(process);
	}

	private void stopAll() {

        orderLock.lock();
        try {
			// Progress is reported as stored, without being updated from elapsed time first.
			playingMediaItems.forEach((client, playbackInfo) -> notifyListenersPlaybackStopped(playbackInfo.getMediaItem(), client, playbackInfo.getProgress()));
            playingMediaItems.clear();
        } finally {
			orderLock.unlock();
        }
    }

    private void startUpdater() {

        progressUpdater = new PlaybackProgressUpdater(this);
    }

    private void notifyListenersPlaybackStarted(MediaItemWithDuration mediaItem, Client client, int progress) {
        log.info(String.format("Playback of media item %s (%s [%s]) has started at %s%% on %s", mediaItem.getId(), mediaItem.getTitle(), mediaItem.getFileName(), progress, client));
		// Each listener's exception is caught and logged, so one failing listener does not keep
		// the others from running or end the task early.
		listeners.forEach(listener -> {
			if (listener.isSupported(mediaItem)) {
				try {
					listener.onPlaybackStart(mediaItem, client, progress);
				} catch (Exception e) {
					log.warn("An error when executing playback started listeners", e);
				}
			}
		});

	}

	private void notifyListenersPlaybackStopped(MediaItemWithDuration mediaItem, Client client, int progress) {
    	log.info(String.format("Playback of media item %s (%s [%s]) has stopped at %s%% on %s", mediaItem.getId(), mediaItem.getTitle(), mediaItem.getFileName(), progress, client));
		listeners.forEach(listener -> {
			if (listener.isSupported(mediaItem)) {
				try {
					listener.onPlaybackStop(mediaItem, client, progress);
				} catch (Exception e) {
					log.warn("An error when executing playback stopped listeners", e);
				}
			}
		});
	}

	private void notifyListenersPlaybackProgress(MediaItemWithDuration mediaItem, Client client, int progress) {
		// There is no try/catch here: an exception from onProgressUpdate skips the remaining
		// listeners and ends the task. The caller's finally block still releases the lock.
		listeners.forEach(listener -> {
			if (listener.isSupported(mediaItem)) {
				listener.onProgressUpdate(mediaItem, client, progress);
			}
		});
	}
}
