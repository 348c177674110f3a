package org.zensaria.library.playlist;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Strategy to parse an ASX playlist: an XML-like file (element names in any case, often not well
 * formed) whose ENTRY elements hold REF elements with an HREF; the first REF of each entry is
 * used.
 */
public class AsxParserStrategy extends AbstractPlaylistParserStrategy {

    private static final Pattern TITLE = Pattern.compile("<asx[^>]*>.*?<title>\\s*(.*?)\\s*</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ENTRY = Pattern.compile("<entry[^>]*>(.*?)</entry>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("<ref\\s+href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    @Override
    public ParsedPlaylist parsePlaylist(byte[] playlist, String playlistLocation) throws CannotParsePlaylistException {
        String content = readPlaylistContent(playlist);
        String contentWithoutEntries = ENTRY.matcher(content).replaceAll("");
        Matcher titleMatcher = TITLE.matcher(contentWithoutEntries);
        ParsedPlaylist pl = new ParsedPlaylist(titleMatcher.find() ? titleMatcher.group(1) : FilenameUtils.getBaseName(playlistLocation));
        Matcher entries = ENTRY.matcher(content);
        while (entries.find()) {
            Matcher ref = REF.matcher(entries.group(1));
            if (ref.find()) {
                pl.addItem(getAbsoluteFilePath(ref.group(1).replace("&amp;", "&"), playlistLocation));
            }
        }
        if (pl.getItems().isEmpty()) {
            throw new CannotParsePlaylistException(PlaylistType.ASX, playlistLocation, "No entries found");
        }
        return pl;
    }

    @Override
    public boolean matches(byte[] playlist, String playlistLocation) {
        String content = readPlaylistContent(playlist);
        return content != null && content.trim().toLowerCase().startsWith("<asx");
    }
}
