/*
 * Video entity that extends MediaItemWithDuration with stream details (container, codec, bitrate,
 * size, frame rate, H.264 profile and levels, aspect ratio), audio and embedded subtitle tracks,
 * series position, release year, ratings and online identifiers. It also models a stack of several
 * files played as one item: stackHeadId names the head part, a part whose own id equals it is the
 * initial part, and videoStack caches the Video objects of the stack once storeStack fills it.
 * isStackLoaded tells whether that cache can be used, and getVideoStack hands it out read-only.
 * Ratings are formatted through one shared formatter guarded by a lock.
 */
package org.zensaria.library.entities;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.zensaria.delivery.VideoDeliveryContext;
import org.zensaria.dlna.H264Profile;
import org.zensaria.dlna.SourceAspectRatio;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.EmbeddedSubtitles;
import org.zensaria.library.local.H264LevelType;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.local.metadata.TransportStreamTimestamp;
import org.zensaria.library.metadata.MediaFileType;

public class Video extends MediaItemWithDuration {

    /**
     * Shared by all instances; DecimalFormat is not thread-safe, which is why getFormattedRating
     * locks on it. The pattern keeps at most one decimal place and drops a zero fraction.
     */
    private static DecimalFormat ratingFormatter = new DecimalFormat("##.#");

    private Integer bitrate;
    private Integer videoStreamIndex;
    private String videoFourCC;
    private Integer width;
    private Integer height;
    private String fps;
    /**
     * These collections start empty, so their getters return an empty collection rather than null,
     * though setOnlineIdentifiers and setH264Levels store whatever map they are given.
     */
    private List<AudioTrack> audioTracks = new ArrayList<>();
    private MPAARating mpaaRating;
    private Long seriesId;
    private Integer episodeNumber;
    private Integer seasonNumber;
    private Integer releaseYear;
    private VideoContainer container;
    private VideoCodec videoCodec;
    private ContentType contentType;
    private TransportStreamTimestamp timestampType;
    private H264Profile h264Profile;
    private Map<H264LevelType, String> h264Levels = new HashMap<>();
    private String ftyp;
    private SourceAspectRatio sar;
    private Map<OnlineDBIdentifier, String> onlineIdentifiers = new HashMap<>();
    private List<EmbeddedSubtitles> embeddedSubtitles = new ArrayList<>();
    // stacking several video parts into one video item
    private Optional<Long> stackHeadId = Optional.empty(); // id of a video that represents the first in stack (stack head)
    private List<Video> videoStack = new ArrayList<>(); // cached collection of all stacked video entities
    /**
     * New videos default to local delivery until setDeliveryContext replaces it.
     */
    private VideoDeliveryContext deliveryContext = VideoDeliveryContext.local();
    private String openSubtitlesHash;
    private BigDecimal rating;

    /**
     * The media file type is fixed to VIDEO; stream fields other than container start null.
     */
    public Video(String title, VideoContainer container, String fileName, String filePath, Long fileSize, Long folderId, Long repositoryId, Date date) {
        super(title, fileName, filePath, fileSize, folderId, repositoryId, date, MediaFileType.VIDEO);
        this.container = container;
    }

    /**
     * True only for a stacked video whose head id equals its own id; an unstacked video gives
     * false, and so does one whose id is still null, since equals on the head id then fails.
     */
    public boolean isInitialStackPart() {
        return stackHeadId.map(sh -> sh.equals(id)).orElse(false);
    }

    /**
     * Both conditions matter: a head id with nothing stored yet means the cache is not filled, and
     * a stored list without a head id is not treated as a stack.
     */
    public boolean isStackLoaded() {
        if (stackHeadId.isPresent() && !videoStack.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears before adding, so the cache holds exactly the given videos; the elements go into this
     * object's own list, so later edits to the argument do not show up. The argument must not be
     * null: addAll would throw NullPointerException after the old cache is already cleared.
     */
    public void storeStack(List<Video> videos) {
        videoStack.clear();
        videoStack.addAll(videos);
    }

    /**
     * Returns null rather than throwing when no tracks are known.
     */
    public AudioTrack getFirstAudioTrack() {
        return audioTracks.size() > 0 ? audioTracks.get(0) : null;
    }

    /**
     * Returns this file's own size only; it does not add up the sizes of other parts in
     * videoStack.
     */
    public Long getRealFileSize() {
        return fileSize;
    }

    /**
     * Example: a rating of 7.25 formats as "7.2" under DecimalFormat's default half-even rounding,
     * and 8.0 as "8"; a null rating gives null.
     */
    public String getFormattedRating() {
        if (rating != null) {
            synchronized (ratingFormatter) {
                return ratingFormatter.format(rating);
            }
        } else {
            return null;
        }
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public MPAARating getMPAARating() {
        return mpaaRating;
    }

    public void setMPAARating(MPAARating rating) {
        this.mpaaRating = rating;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(Integer episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public VideoContainer getContainer() {
        return container;
    }

    public void setContainer(VideoContainer container) {
        this.container = container;
    }

    public VideoCodec getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(VideoCodec videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getFps() {
        return fps;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public TransportStreamTimestamp getTimestampType() {
        return timestampType;
    }

    public void setTimestampType(TransportStreamTimestamp timestampType) {
        this.timestampType = timestampType;
    }

    public Integer getVideoStreamIndex() {
        return videoStreamIndex;
    }

    public void setVideoStreamIndex(Integer videoStreamIndex) {
        this.videoStreamIndex = videoStreamIndex;
    }

    public H264Profile getH264Profile() {
        return h264Profile;
    }

    public void setH264Profile(H264Profile h264Profile) {
        this.h264Profile = h264Profile;
    }

    public String getFtyp() {
        return ftyp;
    }

    public void setFtyp(String ftyp) {
        this.ftyp = ftyp;
    }

    public Map<OnlineDBIdentifier, String> getOnlineIdentifiers() {
        return onlineIdentifiers;
    }

    public void setOnlineIdentifiers(Map<OnlineDBIdentifier, String> onlineIdentifiers) {
        this.onlineIdentifiers = onlineIdentifiers;
    }

    public Map<H264LevelType, String> getH264Levels() {
        return h264Levels;
    }

    public void setH264Levels(Map<H264LevelType, String> h264Levels) {
        this.h264Levels = h264Levels;
    }

    public SourceAspectRatio getSar() {
        return sar;
    }

    public void setSar(SourceAspectRatio sar) {
        this.sar = sar;
    }

    public String getVideoFourCC() {
        return videoFourCC;
    }

    public void setVideoFourCC(String videoFourCC) {
        this.videoFourCC = videoFourCC;
    }

    /**
     * The returned list is this object's own mutable list, so changes to it change the video.
     */
    public List<EmbeddedSubtitles> getEmbeddedSubtitles() {
        return embeddedSubtitles;
    }

    public Integer getReleaseYear() {
        return releaseYear;
    }

    public void setReleaseYear(Integer releaseYear) {
        this.releaseYear = releaseYear;
    }

    public Optional<Long> getStackHeadId() {
        return stackHeadId;
    }

    public void setStackHeadId(Optional<Long> stackHeadId) {
        this.stackHeadId = stackHeadId;
    }

    /**
     * Read-only view of the live cache, so a later storeStack changes what an earlier caller sees
     * through it.
     */
    public List<Video> getVideoStack() {
        return Collections.unmodifiableList(videoStack);
    }

    /**
     * Returns the internal mutable list; with no setter, this is the only way to change the
     * tracks.
     */
    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public VideoDeliveryContext getDeliveryContext() {
        return deliveryContext;
    }

    public void setDeliveryContext(VideoDeliveryContext deliveryContext) {
        this.deliveryContext = deliveryContext;
    }

    public String getOpenSubtitlesHash() {
        return openSubtitlesHash;
    }

    public void setOpenSubtitlesHash(String openSubtitlesHash) {
        this.openSubtitlesHash = openSubtitlesHash;
    }

    public BigDecimal getRating() {
        return rating;
    }

    public void setRating(BigDecimal rating) {
        this.rating = rating;
    }
}
