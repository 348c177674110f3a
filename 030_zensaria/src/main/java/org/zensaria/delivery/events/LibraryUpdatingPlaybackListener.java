package org.zensaria.delivery.events;

import org.zensaria.delivery.Client;
import org.zensaria.library.entities.MediaItemWithDuration;
import org.zensaria.library.local.service.MediaService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the library's play history and bookmarks of local items: an item that starts playing is
 * marked as viewed; when it stops before its end, the position is bookmarked so playback can
 * resume there, and when it has been played to the end, the bookmark is cleared.
 */
public class LibraryUpdatingPlaybackListener implements PlaybackListener {

    private static final Logger log = LoggerFactory.getLogger(LibraryUpdatingPlaybackListener.class);

    /** From this progress (in percent) on, an item counts as watched to the end. */
    static final int FINISHED_PROGRESS = 95;

    @Override
    public void onPlaybackStart(MediaItemWithDuration mediaItem, Client client, int progress) {
        MediaService.markMediaItemAsRead(mediaItem.getId(), client.getUser());
    }

    @Override
    public void onProgressUpdate(MediaItemWithDuration mediaItem, Client client, int progress) {
        // the position is stored when playback stops
    }

    @Override
    public void onPlaybackStop(MediaItemWithDuration mediaItem, Client client, int progress) {
        int bookmark = 0;
        if (progress < FINISHED_PROGRESS && mediaItem.getDuration() != null) {
            bookmark = (mediaItem.getDuration() * progress) / 100;
        }
        log.debug(String.format("Storing bookmark of media item %s at %s seconds", mediaItem.getId(), bookmark));
        MediaService.setMediaItemBookmark(mediaItem.getId(), bookmark, client.getUser());
    }

    /**
     * Only local items are in the library.
     */
    @Override
    public boolean isSupported(MediaItemWithDuration mediaItem) {
        return mediaItem.isLocalMedia();
    }
}
