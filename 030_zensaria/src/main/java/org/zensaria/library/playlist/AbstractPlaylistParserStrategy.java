package org.zensaria.library.playlist;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.zensaria.util.FileUtils;

/**
 * Reading the playlist text and resolving the paths it lists.
 */
public abstract class AbstractPlaylistParserStrategy implements PlaylistParserStrategy {

    /**
     * UTF-8 (a byte order mark is dropped) unless the bytes are no valid UTF-8; then ISO-8859-1,
     * which older playlists use.
     */
    protected String readPlaylistContent(byte[] playlist) {
        if (playlist == null) {
            return null;
        }
        int offset = playlist.length >= 3 && (playlist[0] & 0xff) == 0xEF && (playlist[1] & 0xff) == 0xBB && (playlist[2] & 0xff) == 0xBF ? 3 : 0;
        String content = new String(playlist, offset, playlist.length - offset, StandardCharsets.UTF_8);
        if (content.indexOf('\uFFFD') >= 0) {
            content = new String(playlist, offset, playlist.length - offset, StandardCharsets.ISO_8859_1);
        }
        return content;
    }

    /**
     * URLs are kept; file: URIs become paths; relative paths are resolved against the playlist's
     * folder. Both separators are accepted in the listed path.
     */
    protected String getAbsoluteFilePath(String itemPath, String playlistLocation) {
        String path = itemPath.trim();
        if (path.matches("^[a-zA-Z][a-zA-Z0-9+.-]+://.*") && !path.toLowerCase().startsWith("file:")) {
            return path;
        }
        if (path.toLowerCase().startsWith("file:")) {
            try {
                return FileUtils.getProperFilePath(new File(new URI(path.replace(" ", "%20"))));
            } catch (Exception e) {
                path = path.replaceFirst("(?i)^file:/*", "/");
            }
        }
        path = path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
        File file = new File(path);
        if (!file.isAbsolute() && !path.matches("^[a-zA-Z]:.*")) {
            file = new File(new File(playlistLocation).getParentFile(), path);
        }
        return FileUtils.getProperFilePath(file);
    }
}
