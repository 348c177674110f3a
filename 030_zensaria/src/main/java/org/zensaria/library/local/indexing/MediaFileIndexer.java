package org.zensaria.library.local.indexing;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.ImageMetadata;
import org.zensaria.library.local.metadata.LocalItemMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.library.local.metadata.extractor.MetadataExtractor;
import org.zensaria.library.local.metadata.extractor.MetadataExtractorFactory;
import org.zensaria.library.local.metadata.extractor.MetadataSourceNotAccessibleException;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.local.service.ImageService;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.metadata.IndexingListenersHolder;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds media files to the library, updates them when one of their metadata sources has changed
 * and removes them. The metadata of a file is read by the extractors enabled for its type, in
 * their order; what a later extractor finds replaces what an earlier one found.
 */
public class MediaFileIndexer extends IndexingListenersHolder {

    private static final Logger log = LoggerFactory.getLogger(MediaFileIndexer.class);

    private final LibraryHelper libraryHelper;
    private final PendingFilesCache pendingFilesCache;

    public MediaFileIndexer(LibraryHelper libraryHelper, PendingFilesCache pendingFilesCache) {
        this.libraryHelper = libraryHelper;
        this.pendingFilesCache = pendingFilesCache;
    }

    public synchronized void addMediaFile(File file, Repository repository) {
        MediaFileType fileType = MediaFileType.findMediaFileTypeByExtension(FileUtils.getFileExtension(file)).orElse(null);
        if (fileType == null) {
            return;
        }
        try {
            LocalItemMetadata metadata = extractMetadata(file, fileType, repository);
            if (metadata == null) {
                log.warn(String.format("No metadata found for file %s, it is not added to the library", file.getPath()));
                return;
            }
            MediaItem item;
            if (fileType == MediaFileType.AUDIO) {
                item = AudioService.addMusicTrackToLibrary((AudioMetadata) metadata, repository);
            } else if (fileType == MediaFileType.VIDEO) {
                item = VideoService.addVideoToLibrary((VideoMetadata) metadata, repository);
            } else {
                item = ImageService.addImageToLibrary((ImageMetadata) metadata, repository);
            }
            pendingFilesCache.mediaFileAdded(file);
            log.info(String.format("Added %s file '%s' to the library", fileType, file.getPath()));
            notifyListenersAdd(item);
        } catch (Exception e) {
            log.warn(String.format("Cannot add file %s to the library: %s", file.getPath(), e.getMessage()), e);
        }
    }

    /**
     * Reads the metadata again when the item is dirty or a metadata source of it changed (or a new
     * one appeared).
     */
    public synchronized void updateMediaFile(MediaItem mediaItem, File file, Repository repository) {
        MediaItem item = MediaService.loadMediaItemOfType(mediaItem);
        if (item == null) {
            return;
        }
        if (!item.isDirty() && !isMetadataUpdated(item, file)) {
            log.debug(String.format("Metadata of file %s has not changed", file.getPath()));
            return;
        }
        try {
            LocalItemMetadata metadata = extractMetadata(file, item.getFileType(), repository);
            if (metadata == null) {
                return;
            }
            MediaItem updatedItem;
            if (item instanceof MusicTrack) {
                updatedItem = AudioService.updateMusicTrackInLibrary((AudioMetadata) metadata, (MusicTrack) item);
            } else if (item instanceof Video) {
                updatedItem = VideoService.updateVideoInLibrary((VideoMetadata) metadata, (Video) item);
            } else {
                updatedItem = ImageService.updateImageInLibrary((ImageMetadata) metadata, (Image) item);
            }
            log.info(String.format("Updated file '%s' in the library", file.getPath()));
            notifyListenersUpdate(updatedItem);
        } catch (Exception e) {
            log.warn(String.format("Cannot update file %s in the library: %s", file.getPath(), e.getMessage()), e);
        }
    }

    public synchronized void removeMediaFile(MediaItem mediaItem) {
        MediaItem item = MediaService.loadMediaItemOfType(mediaItem);
        if (item instanceof MusicTrack) {
            AudioService.removeMusicTrackFromLibrary((MusicTrack) item);
        } else if (item instanceof Video) {
            VideoService.removeVideoFromLibrary((Video) item);
        } else if (item instanceof Image) {
            ImageService.removeImageFromLibrary((Image) item);
        } else {
            return;
        }
        log.info(String.format("Removed file '%s' from the library", item.getFilePath()));
        notifyListenersRemove(item);
    }

    /**
     * A metadata file (NFO, cover image, ...) changed: the items it describes are read again. When
     * it describes no item yet, it waits for its media file.
     */
    public synchronized void metadataFileChanged(File metadataFile, Repository repository) {
        List<MediaItem> items = libraryHelper.getMediaItemForMetadataFile(metadataFile);
        if (items.isEmpty()) {
            File folder = metadataFile.getParentFile();
            File[] siblings = folder != null ? folder.listFiles() : null;
            boolean mediaInFolder = false;
            if (siblings != null) {
                for (File sibling : siblings) {
                    MediaItem item = sibling.isFile() && libraryHelper.isMediaFile(sibling, repository) ? MediaService.getMediaItem(sibling) : null;
                    if (item != null) {
                        mediaInFolder = true;
                        updateMediaFile(item, sibling, repository);
                    }
                }
            }
            if (!mediaInFolder) {
                pendingFilesCache.addPendingFile(metadataFile, repository);
            }
        } else {
            for (MediaItem item : items) {
                updateMediaFile(item, new File(item.getFilePath()), repository);
            }
        }
    }

    private boolean isMetadataUpdated(MediaItem item, File file) {
        for (MetadataExtractor extractor : MetadataExtractorFactory.getInstance().getExtractors(item.getFileType())) {
            if (extractor.isMetadataUpdated(file, item, MediaService.getMetadataDescriptorForMediaItem(item.getId(), extractor.getExtractorType()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the extractors of the file type; the embedded one must find metadata, the others are
     * optional. A source that cannot be reached marks the metadata dirty, so it is read again at
     * the next scan.
     */
    protected LocalItemMetadata extractMetadata(File file, MediaFileType fileType, Repository repository) throws IOException, InvalidMediaFormatException {
        LocalItemMetadata metadata = null;
        for (MetadataExtractor extractor : MetadataExtractorFactory.getInstance().getExtractors(fileType)) {
            boolean embedded = extractor.getExtractorType() == ExtractorType.EMBEDDED;
            if (!embedded && extractor.getExtractorType().isDescriptiveMetadataExtractor() && !repository.isSupportsDescriptiveMetadata()) {
                continue;
            }
            try {
                LocalItemMetadata found = extractor.extract(file, fileType, repository);
                if (metadata == null) {
                    metadata = found;
                } else {
                    metadata.merge(found);
                }
            } catch (MetadataSourceNotAccessibleException e) {
                log.info(String.format("Metadata source %s not accessible for %s: %s", extractor.getExtractorType(), file.getName(), e.getMessage()));
                if (metadata != null) {
                    metadata.setDirty(true);
                }
            } catch (IOException | InvalidMediaFormatException e) {
                if (embedded) {
                    throw e;
                }
                log.debug(String.format("Extractor %s failed for %s: %s", extractor.getExtractorType(), file.getName(), e.getMessage()));
            }
            if (embedded && metadata == null) {
                return null;
            }
        }
        return metadata;
    }
}
