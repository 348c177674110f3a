package org.zensaria.delivery.events;

/**
 * State of a media item's playback on a client.
 */
public enum PlaybackState {
    PLAYING, PAUSED, STOPPED;
}
