package org.zensaria.library.playlist;

public enum PlaylistType {
    WPL, M3U, PLS, ASX;
}
