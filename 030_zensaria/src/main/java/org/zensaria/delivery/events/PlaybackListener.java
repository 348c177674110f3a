package org.zensaria.delivery.events;

import org.zensaria.delivery.Client;
import org.zensaria.library.entities.MediaItemWithDuration;

/**
 * Told about playback of the media items it supports. Progress is in percent.
 */
public interface PlaybackListener {

    void onPlaybackStart(MediaItemWithDuration mediaItem, Client client, int progress);

    void onProgressUpdate(MediaItemWithDuration mediaItem, Client client, int progress);

    void onPlaybackStop(MediaItemWithDuration mediaItem, Client client, int progress);

    boolean isSupported(MediaItemWithDuration mediaItem);
}
