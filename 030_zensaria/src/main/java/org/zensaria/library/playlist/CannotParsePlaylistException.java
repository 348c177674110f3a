package org.zensaria.library.playlist;

public class CannotParsePlaylistException extends Exception {

    private static final long serialVersionUID = 1L;

    public CannotParsePlaylistException(PlaylistType type, String playlistLocation, String message) {
        super(String.format("Cannot parse %s playlist %s: %s", type != null ? type : "unknown", playlistLocation, message));
    }
}
