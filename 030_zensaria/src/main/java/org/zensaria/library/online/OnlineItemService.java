package org.zensaria.library.online;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.CoverImage;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.ImageMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.library.metadata.FFmpegMetadataRetriever;
import org.zensaria.library.metadata.ImageMetadataRetriever;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.metadata.MissingPluginException;
import org.zensaria.library.online.metadata.NamedOnlineResource;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.library.online.metadata.OnlineResourceContainer;
import org.zensaria.library.online.metadata.OnlineResourceParseException;
import org.zensaria.library.online.metadata.SingleURLItem;
import org.zensaria.library.online.metadata.TechnicalMetadata;
import org.zensaria.library.online.service.OnlineRepositoryService;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the online repositories' content for browsing and delivery. Feeds and web resources are
 * containers of items; a live stream repository is one item on its own. Items whose technical
 * metadata is not known yet are probed (ffmpeg, or the image reader) when they are listed.
 */
public class OnlineItemService {

    private static final Logger log = LoggerFactory.getLogger(OnlineItemService.class);

    private static final List<OnlineRepository.OnlineRepositoryType> CONTAINER_TYPES = Arrays.asList(OnlineRepository.OnlineRepositoryType.FEED,
            OnlineRepository.OnlineRepositoryType.WEB_RESOURCE);

    private static final List<OnlineRepository.OnlineRepositoryType> SINGLE_URL_TYPES = Collections
            .singletonList(OnlineRepository.OnlineRepositoryType.LIVE_STREAM);

    public static OnlineItem findOnlineItemById(Long itemId) {
        OnlineRepository repository = OnlineRepositoryService.getRepository(OnlineItemId.parse(itemId).getRepositoryId());
        if (repository == null) {
            return null;
        }
        if (repository.getRepoType() == OnlineRepository.OnlineRepositoryType.LIVE_STREAM) {
            return loadTechnicalMetadata(OnlineLibraryManager.getInstance().findSingleURLItemInCacheOrParse(repository));
        }
        OnlineResourceContainer<?, ?> container = findContainerResource(repository);
        if (container != null) {
            for (OnlineItem item : container.getItems()) {
                if (item.getId().equals(itemId)) {
                    return loadTechnicalMetadata(item);
                }
            }
        }
        return null;
    }

    public static NamedOnlineResource<OnlineItem> findNamedOnlineItemById(Long itemId) {
        OnlineItem item = findOnlineItemById(itemId);
        if (item == null) {
            return null;
        }
        // Only a single URL item takes the repository name as its title; a feed's items keep theirs.
        OnlineRepository repository = OnlineRepositoryService.getRepository(item.getOnlineRepositoryId());
        return new NamedOnlineResource<>(item, repository != null && item instanceof SingleURLItem ? repository.getRepositoryName() : null);
    }

    public static OnlineResourceContainer<?, ?> findContainerResourceById(Long onlineRepositoryId) {
        OnlineRepository repository = OnlineRepositoryService.getRepository(onlineRepositoryId);
        return repository != null ? findContainerResource(repository) : null;
    }

    public static NamedOnlineResource<OnlineResourceContainer<?, ?>> findNamedContainerResourceById(Long onlineRepositoryId) {
        OnlineRepository repository = OnlineRepositoryService.getRepository(onlineRepositoryId);
        if (repository == null) {
            return null;
        }
        OnlineResourceContainer<?, ?> container = findContainerResource(repository);
        return container != null ? new NamedOnlineResource<>(container, repository.getRepositoryName()) : null;
    }

    /**
     * The thumbnail of an online repository (by its thumbnail id) or of an online item. The cached
     * image has no id and is shared by every item with the same image URL; delivery asks for the
     * resource again by the id the image reports, so a copy carrying the requested id is returned.
     */
    public static CoverImage findThumbnail(Long resourceId) {
        try {
            CoverImage thumbnail;
            if (OnlineRepositoryThumbnailId.isOnlineRepositoryThumbnail(resourceId)) {
                OnlineResourceContainer<?, ?> container = findContainerResourceById(OnlineRepositoryThumbnailId.parse(resourceId).getOnlineRepositoryId());
                thumbnail = container != null ? OnlineLibraryManager.getInstance().findThumbnail(container.getThumbnail(), null) : null;
            } else {
                OnlineItem item = findOnlineItemById(resourceId);
                thumbnail = item != null ? OnlineLibraryManager.getInstance().findThumbnail(item.getThumbnail(), item.getUserAgent()) : null;
            }
            if (thumbnail == null) {
                return null;
            }
            CoverImage identified = new CoverImage(thumbnail.getImageBytes(), thumbnail.getMimeType(), thumbnail.getWidth(), thumbnail.getHeight(),
                    thumbnail.getImageBytesHD(), thumbnail.getWidthHD(), thumbnail.getHeightHD());
            identified.setId(resourceId);
            return identified;
        } catch (CannotRetrieveThumbnailException e) {
            log.debug(String.format("Cannot retrieve thumbnail %s: %s", resourceId, e.getMessage()));
            return null;
        }
    }

    public static int getCountOfParsedFeeds(MediaFileType fileType, Optional<User> user, boolean onlyEnabled) {
        return getListOfParsedContainerResources(fileType, user, 0, Integer.MAX_VALUE, onlyEnabled).size();
    }

    public static List<NamedOnlineResource<OnlineResourceContainer<?, ?>>> getListOfParsedContainerResources(MediaFileType fileType, Optional<User> user,
            int startIndex, int count, boolean onlyEnabled) {
        List<NamedOnlineResource<OnlineResourceContainer<?, ?>>> result = new ArrayList<>();
        for (OnlineRepository repository : OnlineRepositoryService.getListOfRepositories(CONTAINER_TYPES, fileType, user, onlyEnabled)) {
            OnlineResourceContainer<?, ?> container = findContainerResource(repository);
            if (container != null) {
                result.add(new NamedOnlineResource<>(container, repository.getRepositoryName()));
            }
        }
        return page(result, startIndex, count);
    }

    public static List<NamedOnlineResource<OnlineItem>> getListOfSingleURLItems(MediaFileType fileType, Optional<User> user, int startIndex, int count,
            boolean onlyEnabled) {
        List<NamedOnlineResource<OnlineItem>> result = new ArrayList<>();
        for (OnlineRepository repository : OnlineRepositoryService.getListOfRepositories(SINGLE_URL_TYPES, fileType, user, onlyEnabled)) {
            OnlineItem item = OnlineLibraryManager.getInstance().findSingleURLItemInCacheOrParse(repository);
            if (item != null) {
                result.add(new NamedOnlineResource<>(item, repository.getRepositoryName()));
            }
        }
        List<NamedOnlineResource<OnlineItem>> paged = page(result, startIndex, count);
        paged.forEach(n -> loadTechnicalMetadata(n.getOnlineItem()));
        // an item whose content cannot be probed is rejected (no delivery can be offered for it)
        paged.removeIf(n -> !n.getOnlineItem().isValidEssence());
        return paged;
    }

    public static List<NamedOnlineResource<OnlineItem>> getListOfFeedItems(OnlineResourceContainer<?, ?> container, MediaFileType fileType, int startIndex,
            int count) {
        List<NamedOnlineResource<OnlineItem>> result = new ArrayList<>();
        if (container != null) {
            for (OnlineItem item : container.getItems()) {
                if (item.getType() == fileType && item.isValidEssence()) {
                    result.add(new NamedOnlineResource<>(item, null));
                }
            }
        }
        List<NamedOnlineResource<OnlineItem>> paged = page(result, startIndex, count);
        paged.forEach(n -> loadTechnicalMetadata(n.getOnlineItem()));
        // an item whose content cannot be probed is rejected (no delivery can be offered for it)
        paged.removeIf(n -> !n.getOnlineItem().isValidEssence());
        return paged;
    }

    /**
     * Without a folder: the containers plus the single URL items; in a folder: its items.
     */
    public static int getCountOfOnlineItemsAndRepositories(MediaFileType fileType, ObjectType objectType, Long folderId, Optional<User> user,
            boolean onlyEnabled) {
        if (folderId == null) {
            int containers = objectType.supportsContainers() ? getCountOfParsedFeeds(fileType, user, onlyEnabled) : 0;
            int items = objectType.supportsItems() ? OnlineRepositoryService.getListOfRepositories(SINGLE_URL_TYPES, fileType, user, onlyEnabled).size() : 0;
            return containers + items;
        }
        if (!objectType.supportsItems()) {
            return 0;
        }
        OnlineResourceContainer<?, ?> container = findContainerResourceById(folderId);
        return container != null ? (int) container.getItems().stream().filter(i -> i.getType() == fileType && i.isValidEssence()).count() : 0;
    }

    public static void removeOnlineContentFromCache(String repositoryUrl, Long onlineRepositoryId) {
        OnlineLibraryManager.getInstance().removeOnlineContentFromCache(repositoryUrl, onlineRepositoryId, true);
    }

    private static OnlineResourceContainer<?, ?> findContainerResource(OnlineRepository repository) {
        try {
            return OnlineLibraryManager.getInstance().findResourceInCacheOrParse(repository);
        } catch (OnlineResourceParseException | MissingPluginException e) {
            log.warn(String.format("Cannot load online repository %s: %s", repository.getRepositoryUrl(), e.getMessage()));
            OnlineLibraryManager.getInstance().storeExpiryDateForFailedResource(repository.getRepositoryUrl(), repository.getId());
            return null;
        }
    }

    /**
     * Fills the item's technical metadata from the cache, or by probing its content once.
     */
    protected static OnlineItem loadTechnicalMetadata(OnlineItem item) {
        if (item == null || item.isCompletelyLoaded()) {
            return item;
        }
        OnlineLibraryManager manager = OnlineLibraryManager.getInstance();
        TechnicalMetadata cached = manager.findTechnicalMetadata(item.getCacheKey());
        if (cached != null) {
            item.setTechnicalMD(cached);
            return item;
        }
        TechnicalMetadata md = item.getTechnicalMD();
        try {
            if (item.getType() == MediaFileType.IMAGE) {
                ImageMetadata imd = new ImageMetadata();
                ImageMetadataRetriever.retrieveImageMetadata(imd, item.getContentUrl(), false);
                md.setImageContainer(imd.getContainer());
                md.setWidth(imd.getWidth());
                md.setHeight(imd.getHeight());
                md.setChromaSubsampling(imd.getChromaSubsampling());
            } else if (item.getType() == MediaFileType.AUDIO) {
                AudioMetadata amd = new AudioMetadata();
                FFmpegMetadataRetriever.retrieveOnlineMetadata(amd, item.getContentUrl(), item.deliveryContext(false));
                md.setAudioContainer(amd.getContainer());
                md.setAudioTechnicalInfo(amd.getTechnicalInfo());
                md.setDuration(amd.getDuration() != null ? amd.getDuration().longValue() : null);
            } else if (item.getType() == MediaFileType.VIDEO) {
                VideoMetadata vmd = new VideoMetadata();
                FFmpegMetadataRetriever.retrieveOnlineMetadata(vmd, item.getContentUrl(), item.deliveryContext(true));
                md.setVideoContainer(vmd.getContainer());
                md.setVideoCodec(vmd.getVideoCodec());
                md.setVideoStreamIndex(vmd.getVideoStreamIndex());
                md.setDuration(vmd.getDuration() != null ? vmd.getDuration().longValue() : null);
                md.setBitrate(vmd.getBitrate());
                md.setWidth(vmd.getWidth());
                md.setHeight(vmd.getHeight());
                md.setFps(vmd.getFps());
                md.setFtyp(vmd.getFtyp());
                md.setSar(vmd.getSar());
                md.setH264Profile(vmd.getH264Profile());
                md.setH264Levels(vmd.getH264Levels());
                md.setAudioTracks(vmd.getAudioTracks());
            }
            if (item.isCompletelyLoaded()) {
                manager.storeTechnicalMetadata(item.getCacheKey(), md);
            }
        } catch (IOException | InvalidMediaFormatException | RuntimeException e) {
            log.debug(String.format("Cannot probe online item %s: %s", item.getContentUrl(), e.getMessage()));
            item.setValidEssence(false);
        }
        return item;
    }

    private static <T> List<T> page(List<T> list, int startIndex, int count) {
        if (startIndex >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(startIndex, (int) Math.min(list.size(), (long) startIndex + count)));
    }
}
