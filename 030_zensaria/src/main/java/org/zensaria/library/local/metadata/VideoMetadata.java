package org.zensaria.library.local.metadata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zensaria.dlna.H264Profile;
import org.zensaria.dlna.SourceAspectRatio;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.EmbeddedSubtitles;
import org.zensaria.library.local.H264LevelType;
import org.zensaria.library.local.OnlineDBIdentifier;

/**
 * Metadata of a local video file: the technical values from ffmpeg and the descriptive values from
 * the file tags, local XML files or online sources.
 */
public class VideoMetadata extends LocalItemMetadata {

    private VideoContainer container;
    private VideoCodec videoCodec;
    private Integer videoStreamIndex;
    private String videoFourCC;
    private Integer duration;
    private Integer bitrate;
    private Integer videoBitrate;
    private Integer width;
    private Integer height;
    private String fps;
    private String ftyp;
    private SourceAspectRatio sar;
    private H264Profile h264Profile;
    private Map<H264LevelType, String> h264Levels = new HashMap<>();
    private TransportStreamTimestamp timestampType;
    private ContentType contentType = ContentType.UNKNOWN;
    private MPAARating mpaaRating = MPAARating.UNKNOWN;
    private String seriesName;
    private ImageDescriptor seriesCoverImage;
    private Integer seasonNumber;
    private Integer episodeNumber;
    private List<String> actors = new ArrayList<>();
    private List<String> directors = new ArrayList<>();
    private List<String> producers = new ArrayList<>();
    private Set<String> genres = new HashSet<>();
    private List<AudioTrack> audioTracks = new ArrayList<>();
    private List<EmbeddedSubtitles> embeddedSubtitles = new ArrayList<>();
    private Map<OnlineDBIdentifier, String> onlineIdentifiers = new HashMap<>();
    private String openSubtitlesHash;
    private BigDecimal rating;
    private boolean searchDescriptiveMetadata;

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

    public Integer getVideoStreamIndex() {
        return videoStreamIndex;
    }

    public void setVideoStreamIndex(Integer videoStreamIndex) {
        this.videoStreamIndex = videoStreamIndex;
    }

    public String getVideoFourCC() {
        return videoFourCC;
    }

    public void setVideoFourCC(String videoFourCC) {
        this.videoFourCC = videoFourCC;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    public void setBitrate(Integer bitrate) {
        this.bitrate = bitrate;
    }

    public Integer getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(Integer videoBitrate) {
        this.videoBitrate = videoBitrate;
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

    public String getFps() {
        return fps;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public String getFtyp() {
        return ftyp;
    }

    public void setFtyp(String ftyp) {
        this.ftyp = ftyp;
    }

    public SourceAspectRatio getSar() {
        return sar;
    }

    public void setSar(SourceAspectRatio sar) {
        this.sar = sar;
    }

    public H264Profile getH264Profile() {
        return h264Profile;
    }

    public void setH264Profile(H264Profile h264Profile) {
        this.h264Profile = h264Profile;
    }

    public Map<H264LevelType, String> getH264Levels() {
        return h264Levels;
    }

    public void setH264Levels(Map<H264LevelType, String> h264Levels) {
        this.h264Levels = h264Levels;
    }

    public TransportStreamTimestamp getTimestampType() {
        return timestampType;
    }

    public void setTimestampType(TransportStreamTimestamp timestampType) {
        this.timestampType = timestampType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public MPAARating getMPAARating() {
        return mpaaRating;
    }

    public void setMPAARating(MPAARating mpaaRating) {
        this.mpaaRating = mpaaRating;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public ImageDescriptor getSeriesCoverImage() {
        return seriesCoverImage;
    }

    public void setSeriesCoverImage(ImageDescriptor seriesCoverImage) {
        this.seriesCoverImage = seriesCoverImage;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(Integer episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public List<String> getActors() {
        return actors;
    }

    public void setActors(List<String> actors) {
        this.actors = actors;
    }

    public List<String> getDirectors() {
        return directors;
    }

    public void setDirectors(List<String> directors) {
        this.directors = directors;
    }

    public List<String> getProducers() {
        return producers;
    }

    public void setProducers(List<String> producers) {
        this.producers = producers;
    }

    public Set<String> getGenres() {
        return genres;
    }

    public void setGenres(Set<String> genres) {
        this.genres = genres != null ? genres : new HashSet<>();
    }

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public void setAudioTracks(List<AudioTrack> audioTracks) {
        this.audioTracks = audioTracks;
    }

    public List<EmbeddedSubtitles> getEmbeddedSubtitles() {
        return embeddedSubtitles;
    }

    public void setEmbeddedSubtitles(List<EmbeddedSubtitles> embeddedSubtitles) {
        this.embeddedSubtitles = embeddedSubtitles;
    }

    public Map<OnlineDBIdentifier, String> getOnlineIdentifiers() {
        return onlineIdentifiers;
    }

    public void setOnlineIdentifiers(Map<OnlineDBIdentifier, String> onlineIdentifiers) {
        this.onlineIdentifiers = onlineIdentifiers;
    }

    public String getOpenSubtitlesHash() {
        return openSubtitlesHash;
    }

    public void setOpenSubtitlesHash(String openSubtitlesHash) {
        this.openSubtitlesHash = openSubtitlesHash;
    }

    public void addOnlineIdentifier(OnlineDBIdentifier identifier, String value) {
        onlineIdentifiers.put(identifier, value);
    }

    public BigDecimal getRating() {
        return rating;
    }

    /**
     * Sources give the rating as text ("7.5", or "7,5" in some locales); text that is no number
     * leaves the rating unknown.
     */
    public void setRating(String rating) {
        try {
            this.rating = rating != null && !rating.trim().isEmpty() ? new BigDecimal(rating.trim().replace(',', '.')) : null;
        } catch (NumberFormatException e) {
            this.rating = null;
        }
    }

    public boolean isSearchDescriptiveMetadata() {
        return searchDescriptiveMetadata;
    }

    public void setSearchDescriptiveMetadata(boolean searchDescriptiveMetadata) {
        this.searchDescriptiveMetadata = searchDescriptiveMetadata;
    }
}
