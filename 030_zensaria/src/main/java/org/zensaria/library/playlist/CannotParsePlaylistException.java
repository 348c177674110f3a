package org.zensaria.library.playlist;

public class CannotParsePlaylistException extends Exception {

    private static final long serialVersionUID = 1L;

    public CannotParsePlaylistException(String message) {
        super(message);
    }

    public CannotParsePlaylistException(String message, Throwable cause) {
        super(message, cause);
    }
}
