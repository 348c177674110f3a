package org.zensaria.library.local.indexing;

import java.io.File;
import java.util.Optional;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands each file operation to the indexer of its kind of file: media, playlist, subtitle or
 * metadata file. Hidden files and ignored folders are skipped.
 */
public class DefaultLibraryMonitor implements LibraryMonitor {

    private static final Logger log = LoggerFactory.getLogger(DefaultLibraryMonitor.class);

    private final LibraryHelper libraryHelper;
    private final MediaFileIndexer mediaFileIndexer;
    private final PlaylistFileIndexer playlistFileIndexer;
    private final SubtitleFileIndexer subtitleFileIndexer;
    private final PendingFilesCache pendingFilesCache;

    public DefaultLibraryMonitor(LibraryHelper libraryHelper, MediaFileIndexer mediaFileIndexer, PlaylistFileIndexer playlistFileIndexer,
            SubtitleFileIndexer subtitleFileIndexer, PendingFilesCache pendingFilesCache) {
        this.libraryHelper = libraryHelper;
        this.mediaFileIndexer = mediaFileIndexer;
        this.playlistFileIndexer = playlistFileIndexer;
        this.subtitleFileIndexer = subtitleFileIndexer;
        this.pendingFilesCache = pendingFilesCache;
    }

    @Override
    public void fileAdded(File file, Repository repository, boolean deltaScan) {
        if (!isRelevant(file, repository)) {
            return;
        }
        if (deltaScan) {
            // a file reported by the delta scanner may still be being copied
            libraryHelper.waitForFileToBeComplete(file, false);
        }
        indexFile(file, repository);
    }

    @Override
    public void fileUpdated(File file, Repository repository) {
        if (!isRelevant(file, repository) || !libraryHelper.isSearchForUpdatesInSharedFiles()) {
            return;
        }
        indexFile(file, repository);
    }

    /**
     * Adds or updates the media file, playlist, subtitle or metadata file that the file is.
     */
    private void indexFile(File file, Repository repository) {
        if (libraryHelper.isMediaFile(file, repository)) {
            Optional<MediaItem> item = libraryHelper.getMediaItem(file);
            if (item.isPresent()) {
                mediaFileIndexer.updateMediaFile(item.get(), file, repository);
            } else {
                mediaFileIndexer.addMediaFile(file, repository);
            }
        } else if (libraryHelper.isPlaylistFile(file)) {
            Optional<Playlist> playlist = libraryHelper.getPlaylist(file);
            if (playlist.isPresent()) {
                updatePlaylistIfChanged(playlist.get(), file);
            } else {
                playlistFileIndexer.addNewPlaylistFile(repository, file);
            }
        } else if (libraryHelper.isSubtitleFile(file)) {
            subtitleFileIndexer.subtitleFileChanged(file);
        } else if (libraryHelper.isSearchForUpdatesInSharedFiles() && libraryHelper.isMetadataFile(file, repository)) {
            mediaFileIndexer.metadataFileChanged(file, repository);
        }
    }

    @Override
    public void fileDeleted(File file, Repository repository) {
        Optional<MediaItem> item = libraryHelper.getMediaItem(file);
        if (item.isPresent()) {
            mediaFileIndexer.removeMediaFile(item.get());
            return;
        }
        Optional<Playlist> playlist = libraryHelper.getPlaylist(file);
        if (playlist.isPresent()) {
            playlistFileIndexer.removePlaylist(playlist.get(), file);
        } else if (libraryHelper.isSubtitleFile(file)) {
            subtitleFileIndexer.subtitleFileChanged(file);
        } else if (pendingFilesCache.removePendingFile(file)) {
            log.debug(String.format("Pending metadata file %s removed", file.getPath()));
        } else if (libraryHelper.isMetadataFile(file, repository)) {
            mediaFileIndexer.metadataFileChanged(file, repository);
        }
    }

    private void updatePlaylistIfChanged(Playlist playlist, File file) {
        if (playlist.getDateUpdated() == null || file.lastModified() > playlist.getDateUpdated().getTime() || !playlist.isAllItemsFound()) {
            playlistFileIndexer.updatePlaylist(playlist, file);
        }
    }

    private boolean isRelevant(File file, Repository repository) {
        if (!file.isFile() || !libraryHelper.fileIsVisible(file)) {
            return false;
        }
        File folder = file.getParentFile();
        if (folder != null && libraryHelper.isIgnoredDirectory(folder, repository.getIgnoredFolderNames())) {
            log.debug(String.format("File %s is in an ignored folder", file.getPath()));
            return false;
        }
        return true;
    }
}
