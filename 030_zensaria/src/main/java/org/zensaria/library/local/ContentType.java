package org.zensaria.library.local;

/**
 * What a video is: a movie, an episode of a series, or not known.
 */
public enum ContentType {
    MOVIE, EPISODE, UNKNOWN
}
