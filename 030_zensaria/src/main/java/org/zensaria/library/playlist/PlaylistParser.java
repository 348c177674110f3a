package org.zensaria.library.playlist;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads a playlist file with the strategy that recognises its content.
 */
public class PlaylistParser {

    private static final PlaylistParser instance = new PlaylistParser();

    public static PlaylistParser getInstance() {
        return instance;
    }

    public ParsedPlaylist parse(String playlistFilePath) throws CannotParsePlaylistException, IOException {
        byte[] content = Files.readAllBytes(new File(playlistFilePath).toPath());
        PlaylistParserStrategy strategy = PlaylistStrategyFactory.getStrategy(content, playlistFilePath);
        if (strategy == null) {
            throw new CannotParsePlaylistException(PlaylistType.findByExtension(FilenameUtils.getExtension(playlistFilePath)), playlistFilePath,
                    "Unknown playlist format");
        }
        return strategy.parsePlaylist(content, playlistFilePath);
    }
}
