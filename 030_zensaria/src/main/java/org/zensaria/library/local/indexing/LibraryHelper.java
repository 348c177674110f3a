package org.zensaria.library.local.indexing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.zensaria.config.Configuration;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.metadata.extractor.AbstractLocalFileExtractor;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.local.metadata.extractor.MetadataExtractor;
import org.zensaria.library.local.metadata.extractor.MetadataExtractorFactory;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.service.PlaylistService;
import org.zensaria.library.local.service.RepositoryService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.playlist.PlaylistType;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the file checks, configuration flags and service lookups used by indexing. The protected
 * methods can be overridden to replace configuration and extractor lookups.
 */
public class LibraryHelper {

    private static final Logger log = LoggerFactory.getLogger(LibraryHelper.class);

    /**
     * A fixed-size list from Arrays.asList: elements can be replaced but not added or removed.
     */
    public static final List<ExtractorType> automaticExtractors = Arrays.asList(ExtractorType.EMBEDDED, ExtractorType.COVER_IMAGE_IN_FOLDER,
            ExtractorType.MYMOVIES, ExtractorType.SWISSCENTER, ExtractorType.XBMC, ExtractorType.MCM);

    /**
     * The same extractors without EMBEDDED. isMetadataFile and getLocalFileExtractors filter by
     * this list.
     */
    private static final List<ExtractorType> automaticNonEmbeddedExtractors = Arrays
            .asList(ExtractorType.COVER_IMAGE_IN_FOLDER, ExtractorType.MYMOVIES, ExtractorType.SWISSCENTER, ExtractorType.XBMC, ExtractorType.MCM);

    /**
     * Check whether the supplied file exists.
     *
     * @param file The file to check for existence.
     * @return True if the file exists.
     */
    public boolean fileExists(File file) {
        return FileUtils.fileExists(file);
    }

    /**
     * Check whether the file should be visible in the library or not
     *
     * @param file the file to check
     * @return true if the file is not hidden or hidden files are searched
     */
    public boolean fileIsVisible(File file) {
        // Rejects a file only when hidden files are not searched and the file is hidden. The
        // configuration is read on every call.
        if (!searchHidden() && (searchHidden() || file.isHidden())) {
            return false;
        }
        return true;
    }

    public boolean isIgnoredDirectory(File directory, List<String> ignoredFolderNames) {
        // Substring match on the lower-cased full path. Names must therefore be lower case, and
        // they also hit parent folders and partial names, e.g. "tmp" matches "/media/tmpfiles/a".
        // An empty list leaves only the .nomedia check.
        if (ignoredFolderNames.stream()
                .anyMatch(folderName -> directory.getPath().toLowerCase().contains(folderName)) ||
                shouldSkipDirectory(directory)) {
            return true;
        }
        return false;
    }

    /**
     * Check if the file is usable as media file in repository - it is the right format and is not ignored within the
     * current repository
     *
     * @param file       the file to check
     * @param repository the repository where the file is located
     * @return true if the file should be added to the library
     */
    public boolean isMediaFile(File file, Repository repository) {
        String fileExtension = FileUtils.getFileExtension(file);
        // Unknown extensions give false. A known one also needs its type enabled on the repository
        // and its extension not ignored there.
        return MediaFileType.findMediaFileTypeByExtension(fileExtension)
                .map((mft) -> repository.getSupportedFileTypes().contains(mft) && !repository.getIgnoredFileExtensions().contains(fileExtension))
                .orElse(false);
    }

    /**
     * Check if the file is a playlist file
     * @param file File to be tested
     * @return true if it's a playlist file
     */
    public boolean isPlaylistFile(File file) {
        String fileExtension = FileUtils.getFileExtension(file);
        return PlaylistType.playlistTypeExtensionSupported(fileExtension);
    }

    /**
     * Check if the file is a subtitle file
     * @param file File to be tested
     * @return true if the file is a subtitle file
     */
    public boolean isSubtitleFile(File file) {
        // Judged from the file name alone; the content is not read.
        if (SubtitleCodec.getByFileName(file.getName()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Is user configured to index any changes (new/updated/deleted files) in the library
     *
     * @return true if zensaria should try to index any changes in the media folders
     * @see org.zensaria.config.Configuration#isSearchUpdatedFiles()
     */
    public boolean isSearchForUpdatesInSharedFiles() {
        return Configuration.isSearchUpdatedFiles();
    }

    /**
     * Check if the file could be a metadata information file, as judged by the automatic non-embedded extractors,
     * without checking the contents
     *
     * @param file       the file to check
     * @param repository the repository where the file is located
     * @return true if the file is suspected to be a metadata file
     */
    public boolean isMetadataFile(File file, Repository repository) {
        // The cast relies on every non-embedded extractor being an AbstractLocalFileExtractor.
        return loadUserExtractors().stream()
                .filter(ei -> automaticNonEmbeddedExtractors.contains(ei.getExtractorType()))
                .anyMatch(dd -> ((AbstractLocalFileExtractor) dd).isLikelyMetadataFile(file, repository.getSupportedFileTypes()));
    }

    /**
     * Get all local file extractors that are not the EMBEDDED extractor (as that one is processed differently) and
     * support at least one media file type
     *
     * @param forFileTypes the list of file types that need to be supported
     * @return the set of found file extractors
     */
    public Set<AbstractLocalFileExtractor> getLocalFileExtractors(Set<MediaFileType> forFileTypes) {
        return loadUserExtractors()
                .stream()
                .filter(ei -> automaticNonEmbeddedExtractors.contains(ei.getExtractorType()))
                .map(et -> (AbstractLocalFileExtractor) et)
                .filter(ei -> !Collections.disjoint(ei.supportedMediaFileTypes(), forFileTypes))
                .collect(Collectors.toSet());
    }

    /**
     * Gets a list of {@code MediaItem}s for the given file. Returns a list as it's possible that there is more than one
     * {@code MediaItem} for a given metadata file, e.g. with the same name for different file types.
     *
     * @param metadataFile The metatadata file to return the list of {@code MediaItem}s for
     * @return The list of {@code MediaItem}s
     */
    public List<MediaItem> getMediaItemForMetadataFile(File metadataFile) {
        return MediaService.getMediaItemsForMetadataFile(metadataFile)
                .stream()
                .map(mi -> MediaService.loadMediaItemOfType(mi))
                .collect(Collectors.toList());
    }


    /**
     * Returns the MediaItem for a provided local file
     * @param  file
     *              The local file
     *              @return The {@code MediaItem}
     */
    public Optional<MediaItem> getMediaItem(File file) {
        MediaItem mediaItem = MediaService.getMediaItem(file);
        return Optional.ofNullable(MediaService.loadMediaItemOfType(mediaItem));
    }

    /**
     * Try to find the {@code Playlist} for the supplied file
     *
     * @param file The file to identify the playlist for
     * @return the playlist if found or an empty Optional if not found
     */
    public Optional<Playlist> getPlaylist(File file) {
        return Optional.ofNullable(PlaylistService.findPlaylistInLibrary(file));
    }

    /**
     * Returns all repositories defined in Zensaria
     *
     * @return all available repositories
     */
    public List<Repository> getAllRepositories() {
        return RepositoryService.getAllRepositories();
    }

    /**
     * Check the file is complete by trying to open it or checking the file size.
     *
     * @param file the file to check
     * @param quickCheck if true, the file size is not checked
     */
    public void waitForFileToBeComplete(File file, boolean quickCheck) {
        // The lock check always runs. The slower size check runs only for a full check where the
        // file never appeared locked.
        boolean lockUsed = waitForFileToBeCompleteUsingLock(file);

        if (!quickCheck && !lockUsed) {
            waitForFileToBeCompleteUsingFileSize(file);
        }

    }

    private void waitForFileToBeCompleteUsingFileSize(File file) {
        log.debug("Checking if the file is complete using file size");
        boolean finished = false;
        int counter = 1;
        long lastFileSize = file.length();
        // Sleeps grow 50, 100, 150, 200, 250 ms. Five unchanged readings in a row, at least 750 ms
        // in total, count as complete. Any size change restarts the sequence, so a file that keeps
        // growing keeps the caller waiting.
        do {

            try {
                Thread.sleep(counter * 50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, even if the file is still changing. The
                // interrupt flag is restored for the caller.
                Thread.currentThread().interrupt();
                finished = true;
            }
            if (file.length() != lastFileSize) {
                lastFileSize = file.length();
                // start again
                counter = 1;
                if (log.isTraceEnabled()) {
                    log.trace(String.format("File %s is being copied with size %s", file.getName(), lastFileSize));
                }
            } else {
                if (counter == 5) {
                    log.debug("File is complete with size " + lastFileSize);
                    finished = true;
                }
                counter++;
            }
        } while (!finished);
    }

    private boolean waitForFileToBeCompleteUsingLock(File file) {
        log.debug("Checking if the file is complete using file lock");
        int counter = 1;
        boolean finished = false;
        boolean lockHasBeenUsed = false;
        FileInputStream fis = null;
        do {

            try {
                // The stream is opened only as a probe and closed immediately.
                fis = new FileInputStream(file);
                FileUtils.closeQuietly(fis);
                finished = true;
            } catch (FileNotFoundException e) {
                // file is locked and not yet available
                lockHasBeenUsed = true;

                if (!file.exists()) {
                    // the file has gone, there is nothing left to wait for
                    break;
                }

                if (log.isTraceEnabled()) {
                    log.trace(String.format("File %s is being copied", file.getName()));
                    }

                try {
                    // The retry delay grows without a cap: 100, 200, 300 ms and so on.
                    Thread.sleep(counter * 100);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    finished = true;
                }

            }
            counter++;
        } while (!finished);

        // True if at least one open attempt failed, which makes the caller skip the size check.
        return lockHasBeenUsed;
    }

    protected boolean searchHidden() {
        return Configuration.isSearchHiddenFiles();
    }

    private boolean shouldSkipDirectory(File directory) {
        // Walks up through every ancestor, so a .nomedia file anywhere above also skips this
        // directory. It stops at the root, where getParentFile is null.
        boolean found = new File(directory, ".nomedia").exists();
        if (!found && directory.getParentFile() != null) {
            return shouldSkipDirectory(directory.getParentFile());
        }
        return found;
    }

    protected List<MetadataExtractor> loadUserExtractors() {
        return MetadataExtractorFactory.getInstance().getExtractors();

    }

}
