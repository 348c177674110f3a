/*
 * Offers static lookups and updates over media items, cover images, metadata descriptors and
 * extractor configurations, mostly as direct calls on the DAOs from DAOFactory.
 * loadMediaItemOfType picks the image, audio or video service by file type to load the full typed
 * entity. getMediaItemCounts fills in zero counts for file types missing from the DAO result.
 * updateMetadataExtractorConfigs replaces a file type's extractor configurations only when the
 * requested set differs from the stored one.
 */
package org.zensaria.library.local.service;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.CoverImage;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.entities.MetadataExtractorConfig;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.service.Service;
import org.zensaria.util.FileUtils;
import org.zensaria.util.Platform;

@SuppressWarnings("SimplifyStreamApiCallChains")
public class MediaService implements Service {

    public static boolean isMediaPresentInLibrary(File mediaFile) {
        return DAOFactory.getMediaItemDAO().isMediaItemPresent(FileUtils.getProperFilePath(mediaFile));
    }

    public static MediaItem getMediaItem(String filePath, boolean ignoreCase) {
        return DAOFactory.getMediaItemDAO().getMediaItem(filePath, ignoreCase);
    }

    public static MediaItem getMediaItem(File file) {
        // File paths are matched case-insensitively when running on Windows and case-sensitively
        // elsewhere.
        return getMediaItem(FileUtils.getProperFilePath(file), Platform.isWindows());
    }

    public static MediaItem readMediaItemById(Long id) {
        return DAOFactory.getMediaItemDAO().read(id);
    }

    public static MediaItem loadMediaItemOfType(MediaItem bareMediaItem) {
        // Returns null for a null item and for any file type other than image, audio or video. The
        // typed item is read again by id from its own service.
        if (bareMediaItem != null) {
            if (bareMediaItem.getFileType() == MediaFileType.IMAGE) {
                return ImageService.getImage(bareMediaItem.getId());
            } else if (bareMediaItem.getFileType() == MediaFileType.AUDIO) {
                return AudioService.getSong(bareMediaItem.getId());
            } else if (bareMediaItem.getFileType() == MediaFileType.VIDEO) {
                return VideoService.getVideo(bareMediaItem.getId());
            }
        }
        return null;
    }

    public static File getFile(Long mediaItemId) {
        return DAOFactory.getMediaItemDAO().getFile(mediaItemId);
    }

    public static CoverImage getCoverImage(Long coverImageId) {
        return DAOFactory.getCoverImageDAO().read(coverImageId);
    }

    public static void markMediaItemAsDirty(Long mediaItemId) {
        DAOFactory.getMediaItemDAO().markMediaItemAsDirty(mediaItemId);
    }

    public static void markMediaItemsAsDirty(MediaFileType fileType) {
        DAOFactory.getMediaItemDAO().markMediaItemsAsDirty(fileType);
    }

    public static void markMediaItemAsRead(Long mediaItemId, Optional<User> user) {
        DAOFactory.getMediaItemDAO().markMediaItemAsRead(mediaItemId, user);
    }

    public static void setMediaItemBookmark(Long mediaItemId, Integer seconds, Optional<User> user) {
        DAOFactory.getMediaItemDAO().setMediaItemBookmark(mediaItemId, seconds, user);
    }

    public static List<MediaItem> getMediaItemsInRepository(Long repositoryId) {
        return DAOFactory.getMediaItemDAO().getMediaItemsInRepository(repositoryId);
    }

    public static List<MediaItem> getMediaItemsInRepository(Long repositoryId, MediaFileType fileType) {
        return DAOFactory.getMediaItemDAO().getMediaItemsInRepository(repositoryId, fileType);
    }

    public static List<MediaItem> getDirtyMediaItemsInRepository(Long repositoryId) {
        return DAOFactory.getMediaItemDAO().getDirtyMediaItemsInRepository(repositoryId);
    }

    public static MetadataDescriptor getMetadataDescriptorForMediaItem(Long mediaItemId, ExtractorType extractorType) {
        return DAOFactory.getMetadataDescriptorDAO().retrieveMetadataDescriptorForMedia(mediaItemId, extractorType);
    }

    public static List<MetadataExtractorConfig> getMetadataExtractorConfigs(MediaFileType fileType) {
        return DAOFactory.getMetadataExtractorConfigDAO().retrieveByMediaFileType(fileType);
    }

    public static List<MediaItem> getMediaItemsForMetadataFile(File metadataFile) {
        // Descriptors whose identifier is the metadata file's path give the ids of the media items
        // that file is recorded against.
        List<Long> mediaItemIds = DAOFactory.getMetadataDescriptorDAO().retrieveMetadataDescriptorsForIdentifier(FileUtils.getProperFilePath(metadataFile)).stream()
                .map(md -> md.getMediaItemId())
                .collect(Collectors.toList());
        // With no matching descriptors, the empty list is returned without asking the media item
        // DAO.
        if (mediaItemIds.isEmpty()) {
            return Collections.emptyList();
        } else {
            return DAOFactory.getMediaItemDAO().getMediaItems(mediaItemIds);
        }
    }

    public static void cleanPlayHistory(Long mediaItemId) {
        DAOFactory.getMediaItemDAO().cleanPlayHistory(mediaItemId);
    }

    public static Map<MediaFileType, Integer> getMediaItemCounts() {
        Map<MediaFileType, Integer> counts = DAOFactory.getMediaItemDAO().getMediaItemCounts();

        // Every MediaFileType value gets an entry: if the DAO returns only AUDIO=5, the result
        // holds AUDIO=5 and 0 for each other type.
        return Arrays.asList(MediaFileType.values()).stream()
                .collect(Collectors.toMap(mft -> mft, mft -> counts.getOrDefault(mft, 0)));
    }

    /**
     * Returns true only when the stored configurations were replaced.
     */
    public static boolean updateMetadataExtractorConfigs(List<ExtractorType> extractors, MediaFileType fileType) {
        List<MetadataExtractorConfig> existingConfigs = MediaService.getMetadataExtractorConfigs(fileType);

        // anything to update?
        boolean updateNecessary = false;
        // Equal sizes, with every stored extractor type found in the request, count as no change.
        // Stored [A, B] against requested [B, A] keeps the configs and returns false, while
        // requested [A] differs in size and triggers replacement.
        if (extractors.size() == existingConfigs.size()) {
            for (MetadataExtractorConfig existingConfig : existingConfigs) {
                if (!extractors.contains(existingConfig.getExtractorType())) {
                    updateNecessary = true;
                }
            }
        } else {
            updateNecessary = true;
        }

        if (updateNecessary) {
            // clean all existing
            for (MetadataExtractorConfig config : existingConfigs) {
                // All old rows are deleted rather than adjusted, so any stored priority is lost
                // and each new row gets its extractor's default priority.
                DAOFactory.getMetadataExtractorConfigDAO().delete(config.getId());
            }

            // insert new
            for (ExtractorType extractor : extractors) {
                MetadataExtractorConfig newConfig = new MetadataExtractorConfig(fileType, extractor, extractor.getDefaultPriority());
                DAOFactory.getMetadataExtractorConfigDAO().create(newConfig);
            }

            return updateNecessary;
        }
        return updateNecessary;
    }

}
