package org.zensaria.library.playlist;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Strategy to parse a PLS playlist: an INI file with a [playlist] section and FileN=path entries,
 * listed in the order of N.
 */
public class PlsParserStrategy extends AbstractPlaylistParserStrategy {

    private static final Pattern FILE_ENTRY = Pattern.compile("^File(\\d+)\\s*=\\s*(.+)$", Pattern.CASE_INSENSITIVE);

    @Override
    public ParsedPlaylist parsePlaylist(byte[] playlist, String playlistLocation) throws CannotParsePlaylistException {
        String content = readPlaylistContent(playlist);
        Map<Integer, String> entries = new TreeMap<>();
        for (String line : content.split("\\r?\\n")) {
            Matcher m = FILE_ENTRY.matcher(line.trim());
            if (m.matches()) {
                entries.put(Integer.valueOf(m.group(1)), m.group(2).trim());
            }
        }
        if (entries.isEmpty()) {
            throw new CannotParsePlaylistException(PlaylistType.PLS, playlistLocation, "No File entries found");
        }
        ParsedPlaylist pl = new ParsedPlaylist(FilenameUtils.getBaseName(playlistLocation));
        for (String path : entries.values()) {
            pl.addItem(getAbsoluteFilePath(path, playlistLocation));
        }
        return pl;
    }

    @Override
    public boolean matches(byte[] playlist, String playlistLocation) {
        String content = readPlaylistContent(playlist);
        return content != null && content.trim().toLowerCase().startsWith("[playlist]");
    }
}
