package org.zensaria.integration.trakttv;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Video;
import org.zensaria.library.metadata.LibraryIndexingListener;

/**
 * Keeps the trakt.tv collection in step with the local videos of the library.
 */
public class TrakttvSyncLibraryListener implements LibraryIndexingListener {

    private final TrakttvService trakttvService;

    public TrakttvSyncLibraryListener(TrakttvService trakttvService) {
        this.trakttvService = trakttvService;
    }

    @Override
    public void mediaItemAdded(MediaItem item) {
        if (isSupported(item)) {
            trakttvService.addToCollection((Video) item);
        }
    }

    /**
     * Updated metadata may identify the video better, so it is sent again; adding is idempotent on
     * trakt.tv.
     */
    @Override
    public void mediaItemUpdated(MediaItem item) {
        mediaItemAdded(item);
    }

    @Override
    public void mediaItemDeleted(MediaItem item) {
        if (isSupported(item)) {
            trakttvService.removeFromCollection((Video) item);
        }
    }

    private boolean isSupported(MediaItem item) {
        return item instanceof Video && item.isLocalMedia();
    }
}
