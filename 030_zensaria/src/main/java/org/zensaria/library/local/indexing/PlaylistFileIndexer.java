/*
 * Keeps playlist files on disk and their library entries in step. Adding parses a new file and
 * stores it under its repository. Updating re-parses the stored path and rebuilds the item list
 * from media already in the library. Removing deletes the playlist with its items. Add and remove
 * notify the listeners held by IndexingListenersHolder, passing null; update notifies none. Every
 * method catches all exceptions and only logs them, so a bad file never reaches the caller.
 */
package org.zensaria.library.local.indexing;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.service.PlaylistService;
import org.zensaria.library.metadata.IndexingListenersHolder;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.playlist.CannotParsePlaylistException;
import org.zensaria.library.playlist.ParsedPlaylist;
import org.zensaria.library.playlist.PlaylistItem;
import org.zensaria.library.playlist.PlaylistParser;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaylistFileIndexer extends IndexingListenersHolder {

    private static final Logger log = LoggerFactory.getLogger(PlaylistFileIndexer.class);

    /**
     * Adds a new playlist file to the library, provided it is not in the library yet, exists and is readable.
     *
     * @param repository the repository the playlist file belongs to
     * @param file The playlist file
     */
    public void addNewPlaylistFile(Repository repository, File file) {
        try {
            log.debug(String.format("Found playlist file '%s', checking if it's already in the Library", file.getName()));
            // A file already in the library is left alone. The exists check skips files deleted
            // before this event was handled.
            boolean playlistPresent = PlaylistService.isPlaylistInLibrary(file);
            if (!playlistPresent && file.exists()) {
                if (file.canRead()) {
                    log.debug("Playlist file not in Library, will add it");
                    // The same path string is handed to both the parser and addPlaylistToLibrary.
                    String playlistFilePath = FileUtils.getProperFilePath(file);
                    ParsedPlaylist playlist = PlaylistParser.getInstance().parse(playlistFilePath);
                    // A null parse result adds nothing, notifies nobody and logs nothing.
                    if (playlist != null) {
                        PlaylistService.addPlaylistToLibrary(playlist, repository, playlistFilePath);
                        log.info(String.format("Added playlist '%s' (title: %s) to Library", file.getName(), playlist.getTitle()));
                        notifyListenersAdd(null);
                    }
                } else {
                    log.warn(String.format("Playlist file '%s' cannot be read, probably due to access rights", file.getAbsolutePath()));
                }
            }
        } catch (CannotParsePlaylistException cppe) {
            // Parse failures and other errors are logged with different messages. Neither is
            // rethrown.
            log.warn(String.format("Cannot add playlist file %s. Message: %s", file.getName(), cppe.getMessage()), cppe);
        } catch (Exception e) {
            log.warn(String.format("Cannot add playlist file %s because of an unexpected error. Message: %s", file.getName(),
                    e.getMessage()), e);
        }
    }

    /**
     * Removes a playlist and its items from the library
     *
     * @param playlist the playlist that needs to be removed
     *
     * @param playlistFile the file where the playlist was placed
     */
    public void removePlaylist(Playlist playlist, File playlistFile) {
        try {
            log.info(String.format("Removing playlist '%s' (%s) from Library", playlist.getTitle(), FileUtils.getProperFilePath(playlistFile)));
            // Listeners are notified only if the delete did not throw.
            PlaylistService.detetePlaylistAndItems(playlist.getId());

            // notify listeners
            notifyListenersRemove(null);
        } catch (Exception e) {
            log.warn(String.format("Cannot remove playlist %s from Library. Message: %s", playlist.getTitle(), e.getMessage()), e);
        }
    }

    public void updatePlaylist(Playlist playlist, File playlistFile) {
        try {
            log.debug(String.format("Playlist %s has changed, updating the library", playlist.getTitle()));

            // parse the playlist again
            ParsedPlaylist parsedPlaylist = parsePlaylist(playlist.getFilePath());
            // A parse failure throws before this line, so old items survive it. A failure after
            // this line leaves the playlist with fewer or no items.
            PlaylistService.removePlaylistItems(playlist.getId());

            Set<MediaFileType> fileTypes = new HashSet<>();
            boolean allItemsPresent = true;
            // Only entries already in the library become items, keeping their parsed sequence
            // numbers. For example, with three entries where the second is missing, items 1 and 3
            // are added, fileTypes holds their two types, and allItemsFound becomes false. An
            // empty playlist gives no types and true.
            for (PlaylistItem pi : parsedPlaylist.getItems()) {
                MediaItem existingMediaItem = MediaService.getMediaItem(pi.getPath(), true);
                if (existingMediaItem != null) {
                    PlaylistService.addPlaylistItem(pi.getSequenceNumber(), existingMediaItem.getId(), playlist.getId());
                    fileTypes.add(existingMediaItem.getFileType());
                } else {
                    allItemsPresent = false;
                }
            }
            // Title, file types and the all-found flag are set on the entity before one save
            // through PlaylistService.updatePlaylist.
            playlist.setTitle(parsedPlaylist.getTitle());
            playlist.setFileTypes(fileTypes);
            playlist.setAllItemsFound(allItemsPresent);
            PlaylistService.updatePlaylist(playlist, playlistFile);
        } catch (CannotParsePlaylistException cppe) {
            log.warn(String.format("Cannot update playlist file %s. Message: %s", playlistFile.getName(), cppe.getMessage()), cppe);
        } catch (Exception e) {
            log.warn(
                    String.format("Cannot update playlist file %s because of an unexpected error. Message: %s", playlistFile.getName(),
                            e.getMessage()), e);
        }
    }

    private ParsedPlaylist parsePlaylist(String filePath) throws CannotParsePlaylistException, IOException {
        return PlaylistParser.getInstance().parse(filePath);
    }
}
