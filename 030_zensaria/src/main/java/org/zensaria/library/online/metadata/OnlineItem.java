/*
 * Holds the metadata of a media item found in an online repository and turns it into a persistable
 * image, music track or video entity. Items are filled in through setters, with the type derived
 * by setMediaType from a MIME type or the content URL's extension. fillInUnknownEntries supplies
 * defaults, and validateMetadata then requires a repository ID, a content URL and a type.
 * isCompletelyLoaded reports whether the technical metadata is rich enough, and toMediaItem copies
 * the shared fields into the entity chosen by type. The numeric ID is produced lazily by the
 * subclass and cached until resetId clears it.
 */
package org.zensaria.library.online.metadata;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.zensaria.delivery.AudioDeliveryContext;
import org.zensaria.delivery.DeliveryContext;
import org.zensaria.delivery.VideoDeliveryContext;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.metadata.InvalidMetadataException;
import org.zensaria.library.metadata.ItemMetadata;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineItemId;
import org.zensaria.util.FileUtils;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;

public abstract class OnlineItem extends ItemMetadata {

    /**
     * Cached result of generateId; it is null until getId first needs it, and again after resetId.
     */
    private OnlineItemId id;

    private ImageDescriptor thumbnail;

    private String contentUrl;

    private MediaFileType type;

    /**
     * Starts as an empty TechnicalMetadata, so the getters read by toMediaItem and
     * isCompletelyLoaded have an object until a setter replaces it.
     */
    private TechnicalMetadata technicalMD = new TechnicalMetadata();

    private Long onlineRepositoryId;

    /**
     * Key under which the item is cached; fillInUnknownEntries defaults it to contentUrl when it
     * is empty.
     */
    private String cacheKey;

    private boolean validEssence = true;

    /**
     * The live flag removes the file-size requirement in isCompletelyLoaded and is copied onto
     * audio and video entities, but images are always stored as not live.
     */
    private boolean live = false;

    private String userAgent;

    @Override
    public void validateMetadata() throws InvalidMetadataException {
        // The parent checks run first; the checks below then throw for the first missing field, in
        // the order repository ID, content URL, type.
        super.validateMetadata();
        if (onlineRepositoryId == null) {
            throw new InvalidMetadataException("Unknown feed entry online repository ID.");
        }
        if (contentUrl == null) {
            throw new InvalidMetadataException("Unknown feed entry URL.");
        }
        if (type == null) {
            throw new InvalidMetadataException("Unknown feed entry type.");
        }
    }

    @Override
    public void fillInUnknownEntries() {
        // Author and title count as unknown when empty, not only when null, and a missing date
        // becomes the current time.
        if (ObjectValidator.isEmpty(author)) {
            setAuthor("Unknown");
        }

        if (ObjectValidator.isEmpty(title)) {
            setTitle("Unknown");
        }
        if (date == null) {
            setDate(new Date());
        }

        // cacheKey set to contentUrl, unless already set
        if (ObjectValidator.isEmpty(cacheKey)) {
            // This uses contentUrl as it stands at call time, so the URL must be set before this
            // method runs or the key is set to null.
            setCacheKey(contentUrl);
        }

    }

    public String getDisplayTitle(String repositoryName) {
        // A non-empty repository name takes precedence over the item's own title, e.g. name "News"
        // with title "Episode 4" gives "News".
        if (ObjectValidator.isNotEmpty(repositoryName)) {
            return repositoryName;
        } else {
            return getTitle();
        }
    }

    /**
     * Create a persistable MediaItem
     * 
     * @return MediaItem for online item
     */
    public MediaItem toMediaItem() {
        // The entity class is chosen by type, and any other type, including null, falls through to
        // return null. Each entity receives contentUrl for both of its location arguments, plus
        // the repository ID and date.
        if (type == MediaFileType.IMAGE) {
            Image image =
                    new Image(title, technicalMD.getImageContainer(), contentUrl, contentUrl, technicalMD.getFileSize(), null,
                            onlineRepositoryId, date);
            image.setHeight(technicalMD.getHeight());
            image.setWidth(technicalMD.getWidth());
            // getId runs generateId here if no ID is cached yet.
            image.setId(getId());
            image.setLive(false);

            if (getThumbnail() != null) {
                // A thumbnail is recorded by pointing the thumbnail ID at the item's own ID, not
                // at a separate image entity.
                image.setThumbnailId(image.getId());
            }

            image.setChromaSubsampling(technicalMD.getChromaSubsampling());

            return image;
        } else if (type == MediaFileType.AUDIO) {
            MusicTrack track = new MusicTrack(title, technicalMD.getAudioContainer(), contentUrl, contentUrl,
                    technicalMD.getFileSize(), null, onlineRepositoryId, date);
            track.setId(getId());
            if (getThumbnail() != null) {
                track.setThumbnailId(track.getId());
            }
            track.setDescription(description);
            track.setTechnicalInfo(technicalMD.getAudioTechnicalInfo());
            // Duration is narrowed to an int with intValue, and a null duration stays null.
            track.setDuration(technicalMD.getDuration() != null ? technicalMD.getDuration().intValue() : null);
            track.setLive(live);
            track.setDeliveryContext(new AudioDeliveryContext(false, userAgent));
            return track;
        } else if (type == MediaFileType.VIDEO) {
            Video video = new Video(title, technicalMD.getVideoContainer(), contentUrl, contentUrl, technicalMD.getFileSize(), null,
                    onlineRepositoryId, date);
            video.setId(getId());
            if (getThumbnail() != null) {
                video.setThumbnailId(video.getId());
            }
            video.setDescription(description);
            video.setBitrate(technicalMD.getBitrate());
            video.setDuration(technicalMD.getDuration() != null ? technicalMD.getDuration().intValue() : null);
            video.setFps(technicalMD.getFps());
            video.setHeight(technicalMD.getHeight());
            video.setVideoCodec(technicalMD.getVideoCodec());
            video.setVideoStreamIndex(technicalMD.getVideoStreamIndex());
            video.setWidth(technicalMD.getWidth());

            video.setFtyp(technicalMD.getFtyp());
            video.setH264Levels(technicalMD.getH264Levels());
            video.setH264Profile(technicalMD.getH264Profile());
            video.setSar(technicalMD.getSar());

            // The technical metadata's audio tracks are appended to the list the video already
            // holds; that list is not replaced.
            video.getAudioTracks().addAll(technicalMD.getAudioTracks());
            video.setLive(live);
            video.setDeliveryContext(new VideoDeliveryContext(false, userAgent));
            video.setMPAARating(MPAARating.UNKNOWN);
            return video;
        }
        return null;
    }

    /**
     * Set the item type (image, video or audio) from the MIME type, falling back to the content URL's extension
     * 
     * @param mimeType
     *            string representation of the mimeType
     * @param contentUrl
     *            content URL
     */
    public void setMediaType(String mimeType, String contentUrl) {
        // A MIME match always wins, and the extension is consulted only when the MIME lookup
        // returns null. A MalformedURLException is swallowed and leaves the extension null, so the
        // type then stays null. Because type is overwritten, a previously set type is lost when
        // neither lookup matches.
        String normalizedMimeType = StringUtils.localeSafeToLowercase(mimeType);
        String extension = null;
        try {
            extension = StringUtils.localeSafeToLowercase(FileUtils.getFileExtension(new URL(contentUrl)));
        } catch (MalformedURLException e) {
        }

        type = MediaFileType.findMediaFileTypeByMimeType(normalizedMimeType);
        if (type == null && extension != null) {
            type = MediaFileType.findMediaFileTypeByExtension(extension).orElse(null);
        }
    }

    /**
     * Check if all necessary information is known about the item
     * 
     * @return true if no more checking needs to be done
     */
    public boolean isCompletelyLoaded() {
        // Images need a file size and an image container, whatever the URL or live flag.
        if (type == MediaFileType.IMAGE) {
            if (technicalMD != null && technicalMD.getFileSize() != null && technicalMD.getImageContainer() != null) {
                return true;
            } else {
                return false;
            }
        } else if (type == MediaFileType.AUDIO) {
            // For a non-live HTTP URL the file size is required in addition to the audio
            // container. For live or non-HTTP content, only the container is needed.
            return HttpUtils.isHttpUrl(contentUrl) && !live ? technicalMD != null && technicalMD.getFileSize() != null
                    && technicalMD.getAudioContainer() != null : technicalMD != null && technicalMD.getAudioContainer() != null;
        } else if (type == MediaFileType.VIDEO) {
            // Same rule as for audio, with the video container in place of the audio container.
            return HttpUtils.isHttpUrl(contentUrl) && !live ? technicalMD != null && technicalMD.getFileSize() != null
                    && technicalMD.getVideoContainer() != null : technicalMD != null && technicalMD.getVideoContainer() != null;
        } else {
            // Items whose type is unrecognised or null are never reported as complete.
            return false;
        }
    }

    /**
     * Builds the same kinds of context that toMediaItem attaches to tracks and videos, but the
     * caller's flag chooses the kind rather than the item type.
     */
    public DeliveryContext deliveryContext(boolean video) {
        return video ? new VideoDeliveryContext(false, userAgent) : new AudioDeliveryContext(false, userAgent);
    }

    /**
     * Called by getId at most once between resets; the returned object supplies the Long through
     * value().
     */
    protected abstract OnlineItemId generateId();

    /**
     * Clears the cached ID so that the next getId call runs generateId again.
     */
    protected void resetId() {
        id = null;
    }

    public Long getId() {
        if (id == null) {
            id = generateId();
        }
        return id.value();
    }

    public ImageDescriptor getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ImageDescriptor thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public MediaFileType getType() {
        return type;
    }

    public void setType(MediaFileType type) {
        this.type = type;
    }

    public TechnicalMetadata getTechnicalMD() {
        return technicalMD;
    }

    public void setTechnicalMD(TechnicalMetadata technicalMD) {
        this.technicalMD = technicalMD;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public boolean isValidEssence() {
        return validEssence;
    }

    public void setValidEssence(boolean validEssence) {
        this.validEssence = validEssence;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Long getOnlineRepositoryId() {
        return onlineRepositoryId;
    }

    public void setOnlineRepositoryId(Long onlineRepositoryId) {
        this.onlineRepositoryId = onlineRepositoryId;
    }
}
