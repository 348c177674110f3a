package org.zensaria.library.local.indexing;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zensaria.library.entities.Playlist;
import org.zensaria.library.local.metadata.CDSLibraryIndexingListener;
import org.zensaria.library.local.service.PlaylistService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Playlists may be read before the media files they list are in the library. While the delta
 * scanner runs, the playlists missing some items are read again every few minutes; a forced
 * refresh reads all playlists again.
 */
public class PlaylistMaintainerCoordinator {

    private static final Logger log = LoggerFactory.getLogger(PlaylistMaintainerCoordinator.class);

    private static final long CHECK_INTERVAL_MINUTES = 5;

    private final PlaylistFileIndexer playlistFileIndexer = new PlaylistFileIndexer();
    private ScheduledExecutorService executor;

    public PlaylistMaintainerCoordinator(CDSLibraryIndexingListener cdsListener) {
        playlistFileIndexer.addListener(cdsListener);
    }

    public synchronized void startPlaylistMaintainerThread() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "PlaylistMaintainer");
                t.setDaemon(true);
                return t;
            });
            executor.scheduleWithFixedDelay(() -> refreshPlaylists(false), CHECK_INTERVAL_MINUTES, CHECK_INTERVAL_MINUTES, TimeUnit.MINUTES);
        }
    }

    public synchronized void stopPlaylistMaintainerThread() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public void forcePlaylistsRefresh() {
        refreshPlaylists(true);
    }

    protected void refreshPlaylists(boolean all) {
        try {
            for (Playlist playlist : PlaylistService.getAllPlaylists()) {
                if (all || !playlist.isAllItemsFound()) {
                    File file = new File(playlist.getFilePath());
                    if (file.exists()) {
                        playlistFileIndexer.updatePlaylist(playlist, file);
                    }
                }
            }
        } catch (RuntimeException e) {
            log.warn("Cannot refresh playlists: " + e.getMessage(), e);
        }
    }
}
