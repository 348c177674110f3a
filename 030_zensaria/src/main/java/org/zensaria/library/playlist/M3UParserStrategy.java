package org.zensaria.library.playlist;

import org.apache.commons.io.FilenameUtils;

/**
 * Strategy to parse an M3U (or M3U8) playlist: one path per line, lines starting with # are
 * comments or extended information (#PLAYLIST: gives the title).
 */
public class M3UParserStrategy extends AbstractPlaylistParserStrategy {

    @Override
    public ParsedPlaylist parsePlaylist(byte[] playlist, String playlistLocation) throws CannotParsePlaylistException {
        String content = readPlaylistContent(playlist);
        String title = FilenameUtils.getBaseName(playlistLocation);
        for (String line : content.split("\\r?\\n")) {
            if (line.trim().startsWith("#PLAYLIST:") && line.trim().length() > 10) {
                title = line.trim().substring(10).trim();
            }
        }
        ParsedPlaylist pl = new ParsedPlaylist(title);
        for (String line : content.split("\\r?\\n")) {
            String entry = line.trim();
            if (!entry.isEmpty() && !entry.startsWith("#")) {
                pl.addItem(getAbsoluteFilePath(entry, playlistLocation));
            }
        }
        return pl;
    }

    /**
     * The #EXTM3U header, or an .m3u/.m3u8 file that is no XML or INI playlist.
     */
    @Override
    public boolean matches(byte[] playlist, String playlistLocation) {
        String content = readPlaylistContent(playlist);
        if (content == null) {
            return false;
        }
        String trimmed = content.trim();
        if (trimmed.startsWith("#EXTM3U")) {
            return true;
        }
        PlaylistType type = PlaylistType.findByExtension(FilenameUtils.getExtension(playlistLocation));
        return type == PlaylistType.M3U && !trimmed.startsWith("<") && !trimmed.toLowerCase().startsWith("[playlist]");
    }
}
