package org.zensaria.library.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The strategy is chosen from the content; relative paths are resolved against the playlist's
 * folder, URLs are kept.
 */
public class PlaylistParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ParsedPlaylist parse(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return PlaylistParser.getInstance().parse(file.getPath());
    }

    private List<String> paths(ParsedPlaylist playlist) {
        return playlist.getItems().stream().map(i -> i.getSequenceNumber() + ":" + i.getPath()).collect(Collectors.toList());
    }

    @Test
    public void parsesM3UPlsAsxAndWpl() throws Exception {
        String base = folder.getRoot().getCanonicalPath() + File.separator;

        ParsedPlaylist m3u = parse("mix.m3u", "#EXTM3U\n#PLAYLIST:My Mix\n#EXTINF:10,Song\nmusic/a.mp3\n\nhttp://127.0.0.1/stream\n");
        assertEquals("My Mix", m3u.getTitle());
        assertEquals(List.of("1:" + base + "music" + File.separator + "a.mp3", "2:http://127.0.0.1/stream"), paths(m3u));

        ParsedPlaylist pls = parse("radio.pls", "[playlist]\nNumberOfEntries=2\nFile2=b.mp3\nTitle2=B\nFile1=a.mp3\n");
        assertEquals("radio", pls.getTitle());
        assertEquals(List.of("1:" + base + "a.mp3", "2:" + base + "b.mp3"), paths(pls));

        ParsedPlaylist asx = parse("show.asx",
                "<ASX version=\"3.0\"><TITLE>Show</TITLE><ENTRY><TITLE>One</TITLE><REF HREF=\"one.wmv\"/></ENTRY><Entry><Ref href=\"two.wmv\" /></Entry></ASX>");
        assertEquals("Show", asx.getTitle());
        assertEquals(List.of("1:" + base + "one.wmv", "2:" + base + "two.wmv"), paths(asx));

        ParsedPlaylist wpl = parse("list.wpl", "<?wpl version=\"1.0\"?>\n<smil><head><title>Wpl</title></head><body><seq><media src=\"c.mp3\"/></seq></body></smil>");
        assertEquals("Wpl", wpl.getTitle());
        assertEquals(List.of("1:" + base + "c.mp3"), paths(wpl));

        try {
            parse("broken.pls", "just some text");
            fail("content in no known format");
        } catch (CannotParsePlaylistException e) {
            // expected
        }
    }
}
