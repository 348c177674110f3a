/*
 * Forwards playback events to trakt.tv scrobbling: playback start and stop go to TrakttvService
 * with the current progress, and progress updates are ignored. isSupported admits only local Video
 * items, and the casts to Video in the start and stop handlers hold only for items that passed it.
 */
package org.zensaria.integration.trakttv;

import org.zensaria.delivery.Client;
import org.zensaria.delivery.events.PlaybackListener;
import org.zensaria.library.entities.MediaItemWithDuration;
import org.zensaria.library.entities.Video;

public class TrakttvScrobbleListener implements PlaybackListener {

    private final TrakttvService trakttvService;


    public TrakttvScrobbleListener(TrakttvService trakttvService) {
        this.trakttvService = trakttvService;
    }


    @Override
    public void onPlaybackStart(MediaItemWithDuration mediaItem, Client client, int progress) {
        trakttvService.scrobbleStartWatching((Video) mediaItem, progress);
    }


    @Override
    public void onProgressUpdate(MediaItemWithDuration mediaItem, Client client, int progress) {
        // do nothing
    }


    @Override
    public void onPlaybackStop(MediaItemWithDuration mediaItem, Client client, int progress) {
        trakttvService.scrobbleStopWatching((Video) mediaItem, progress);
    }


    @Override
    public boolean isSupported(MediaItemWithDuration mediaItem) {
        if (mediaItem instanceof Video && mediaItem.isLocalMedia()) {
            return true;
        } else {
            return false;
        }
    }

}
