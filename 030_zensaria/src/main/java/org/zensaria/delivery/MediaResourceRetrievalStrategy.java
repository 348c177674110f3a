/*
 * Resolves a library item id into deliverable content, or into its delivery info, by dispatching
 * on the item's file type to the image, audio or video delivery engine. Items are loaded through
 * loadMediaItem, which picks the local media service or the online item service from the id and
 * never returns null. Any type other than IMAGE or AUDIO is handled as video, and a video is first
 * merged with its stack parts by the StackingManager. Delivering an item that has a duration also
 * notifies the PlaybackEventsManager.
 */
package org.zensaria.delivery;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.zensaria.delivery.events.PlaybackEventsManager;
import org.zensaria.delivery.resource.AudioDeliveryEngine;
import org.zensaria.delivery.resource.ImageDeliveryEngine;
import org.zensaria.delivery.resource.VideoDeliveryEngine;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.dlna.UnsupportedDLNAMediaFileFormatException;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MediaItemWithDuration;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.local.service.ImageService;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.local.stacking.StackingManager;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineItemService;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.profile.Profile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaResourceRetrievalStrategy implements ResourceRetrievalStrategy {

    private static final Logger log = LoggerFactory.getLogger(MediaResourceRetrievalStrategy.class);

    /**
     * Lists the ResourceInfo of each version the engine offers under the given profile. Local
     * items are re-read by id through the service for their type, while online items are cast
     * directly. Stack parts are merged only into local videos.
     */
    public static List<? extends ResourceInfo> getMediaInfoForAvailableProfiles(MediaItem mediaItem, Profile selectedProfile) {
        boolean isLocal = mediaItem.isLocalMedia();
        if (mediaItem.getFileType() == MediaFileType.IMAGE) {
            Image image = isLocal ? ImageService.getImage(mediaItem.getId()) : (Image) mediaItem;
            return ImageDeliveryEngine.getInstance().getMediaInfoForProfile(image, selectedProfile);
        } else if (mediaItem.getFileType() == MediaFileType.AUDIO) {
            MusicTrack musicTrack = isLocal ? AudioService.getSong(mediaItem.getId()) : (MusicTrack) mediaItem;
            return AudioDeliveryEngine.getInstance().getMediaInfoForProfile(musicTrack, selectedProfile);
        } else {
            Video video = isLocal ? VideoService.getVideo(mediaItem.getId()) : (Video) mediaItem;

            if (isLocal) {
                video = StackingManager.getInstance().updateVideoWithStackParts(video);
            }
            return VideoDeliveryEngine.getInstance().getMediaInfoForProfile(video, selectedProfile);
        }
    }

    /**
     * Whether the item is local or online is decided from the id alone. A local item is read
     * generically and then reloaded as its concrete type, and an online item is converted from its
     * OnlineItem. A missing item in either case throws FileNotFoundException.
     */
    public static MediaItem loadMediaItem(Long resourceId) throws FileNotFoundException {
        MediaItem mediaItem = null;
        boolean localMedia = MediaItem.isLocalMedia(resourceId);
        log.debug(String.format("Getting information about media item %s (%s)", resourceId, localMedia ? "local" : "online"));
        if (localMedia) {
            mediaItem = MediaService.readMediaItemById(resourceId);
            mediaItem = MediaService.loadMediaItemOfType(mediaItem);
        } else {
            OnlineItem onlineItem = OnlineItemService.findOnlineItemById(resourceId);
            if (onlineItem != null) {
                mediaItem = onlineItem.toMediaItem();
            }
        }

        if (mediaItem == null) {
            throw new FileNotFoundException(String.format("Media item %s cannot be found", resourceId));
        }
        return mediaItem;
    }

    /**
     * Returns the engine's container for the item in the selected version and quality; for images
     * the time offset and duration are not passed on, and null is given instead.
     */
    @Override
    public DeliveryContainer retrieveResource(Long resourceId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, DeliveryParameters deliveryParameters,
            String path, Double timeOffsetInSeconds, Double durationInSeconds, Client client) throws FileNotFoundException, IOException, UnsupportedDLNAMediaFileFormatException {
        // A null version is reported as a missing file, and no default version is chosen.
        if (selectedVersion == null) {
            throw new FileNotFoundException("The request did not provide required version of the resource");
        }

        MediaItem mediaItem = loadMediaItem(resourceId);
        DeliveryContainer container = null;
        if (mediaItem.getFileType() == MediaFileType.IMAGE) {
            container = ImageDeliveryEngine.getInstance().deliver((Image) mediaItem, selectedVersion, selectedQuality, null, null, deliveryParameters, client);
        } else if (mediaItem.getFileType() == MediaFileType.AUDIO) {
            container = AudioDeliveryEngine.getInstance().deliver((MusicTrack) mediaItem, selectedVersion, selectedQuality, timeOffsetInSeconds, durationInSeconds,
                    deliveryParameters, client);
        } else {
            // Unlike getMediaInfoForAvailableProfiles, stack parts are merged here into every
            // video, online ones included.
            Video video = StackingManager.getInstance().updateVideoWithStackParts((Video) mediaItem);
            container = VideoDeliveryEngine.getInstance().deliver(video, selectedVersion, selectedQuality, timeOffsetInSeconds, durationInSeconds,
                    deliveryParameters, client);
        }
        // The playback event is raised only for a non-null container of an item with a duration.
        // It reads the range headers from deliveryParameters, which must then be non-null, and
        // records whether the delivered resource is transcoded.
        if (container != null & mediaItem instanceof MediaItemWithDuration) {
            PlaybackEventsManager.instance().resourceRequested((MediaItemWithDuration) mediaItem, client, deliveryParameters.getRangeHeaders(),
                    container.getResourceInfo().isTranscoded());
        }
        return container;
    }

    /**
     * Uses the same dispatch as retrieveResource but asks each engine only for the ResourceInfo
     * under the client's renderer profile, without opening content or raising playback events.
     */
    @Override
    public ResourceInfo retrieveResourceInfo(Long resourceId, MediaFormatProfile selectedVersion, DeliveryQuality.QualityType selectedQuality, DeliveryParameters deliveryParameters,
            String path, Client client) throws FileNotFoundException, UnsupportedDLNAMediaFileFormatException, IOException {
        if (selectedVersion == null) {
            throw new FileNotFoundException("The request did not provide required version of the resource");
        }

        MediaItem mediaItem = loadMediaItem(resourceId);
        Profile profile = client.getRendererProfile();
        if (mediaItem.getFileType() == MediaFileType.IMAGE) {
            return ImageDeliveryEngine.getInstance().getMediaInfoForMediaItem((Image) mediaItem, selectedVersion, selectedQuality, profile, deliveryParameters);
        } else if (mediaItem.getFileType() == MediaFileType.AUDIO) {
            return AudioDeliveryEngine.getInstance().getMediaInfoForMediaItem((MusicTrack) mediaItem, selectedVersion, selectedQuality, profile, deliveryParameters);
        } else {
            // The stack-merged video replaces mediaItem, so the cast on the next line sees the
            // merged entity.
            mediaItem = StackingManager.getInstance().updateVideoWithStackParts((Video) mediaItem);
            return VideoDeliveryEngine.getInstance().getMediaInfoForMediaItem((Video) mediaItem, selectedVersion, selectedQuality, profile, deliveryParameters);
        }
    }

}
