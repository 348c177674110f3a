package org.zensaria.library.local.metadata.extractor.video;

/**
 * What the file name tells about a video, for the online search: its kind, the candidate names
 * (from the file and from its folder), season, episode, year and IMDB id.
 */
public class VideoDescription {

    public enum VideoType {
        EPISODE, FILM, SPECIAL
    }

    private final VideoType videoType;
    private final boolean searchRecommended;
    private final String[] names;
    private final Integer season;
    private final Integer episode;
    private final Integer year;
    private final String imdbId;

    public VideoDescription(VideoType videoType, boolean searchRecommended) {
        this(videoType, searchRecommended, new String[0], null, null, null, null);
    }

    public VideoDescription(VideoType videoType, boolean searchRecommended, String[] names, Integer year, String imdbId) {
        this(videoType, searchRecommended, names, null, null, year, imdbId);
    }

    public VideoDescription(VideoType videoType, boolean searchRecommended, String[] names, Integer season, Integer episode, Integer year,
            String imdbId) {
        this.videoType = videoType;
        this.searchRecommended = searchRecommended;
        this.names = names;
        this.season = season;
        this.episode = episode;
        this.year = year;
        this.imdbId = imdbId;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public boolean isSearchRecommended() {
        return searchRecommended;
    }

    public String[] getNames() {
        return names;
    }

    public Integer getSeason() {
        return season;
    }

    public Integer getEpisode() {
        return episode;
    }

    public Integer getYear() {
        return year;
    }

    public String getImdbId() {
        return imdbId;
    }

    @Override
    public String toString() {
        return "VideoDescription [" + videoType + ", names=" + String.join("|", names) + ", season=" + season + ", episode=" + episode + ", year=" + year
                + ", imdbId=" + imdbId + "]";
    }
}
