package org.zensaria.library.playlist;

/**
 * Reads one playlist format.
 */
public interface PlaylistParserStrategy {

    /**
     * Whether the content is in this strategy's format.
     */
    boolean matches(byte[] playlist, String playlistLocation);

    ParsedPlaylist parsePlaylist(byte[] playlist, String playlistLocation) throws CannotParsePlaylistException;
}
