package org.zensaria.library.local.metadata;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.library.local.AudioTrackTechnicalInfo;
import org.zensaria.util.ObjectValidator;

public class AudioMetadata extends LocalItemMetadata {

    public static final String UNKNOWN_ARTIST = "Unknown";

    private AudioContainer container;
    private Optional<AudioCodec> codec = Optional.empty();
    private AudioTrackTechnicalInfo technicalInfo;
    private String album;
    private String artist;
    private String albumArtist;
    private Integer duration;
    private Integer trackNumber;
    private Integer discNumber;
    private Integer releaseYear;
    private Set<String> genres = new HashSet<>();

    public AudioContainer getContainer() {
        return container;
    }

    public void setContainer(AudioContainer container) {
        this.container = container;
    }

    public Optional<AudioCodec> getCodec() {
        return codec;
    }

    public void setCodec(Optional<AudioCodec> codec) {
        this.codec = codec != null ? codec : Optional.empty();
    }

    public AudioTrackTechnicalInfo getTechnicalInfo() {
        return technicalInfo;
    }

    public void setTechnicalInfo(AudioTrackTechnicalInfo technicalInfo) {
        this.technicalInfo = technicalInfo;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Albums are told apart by title and album artist; a file without an album artist tag counts
     * as the artist's own album (and as "Unknown" when there is no artist either).
     */
    public String getAlbumArtist() {
        if (ObjectValidator.isNotEmpty(albumArtist)) {
            return albumArtist;
        }
        return ObjectValidator.isNotEmpty(artist) ? artist : UNKNOWN_ARTIST;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(Integer trackNumber) {
        this.trackNumber = trackNumber;
    }

    public Integer getDiscNumber() {
        return discNumber;
    }

    public void setDiscNumber(Integer discNumber) {
        this.discNumber = discNumber;
    }

    public Integer getReleaseYear() {
        return releaseYear;
    }

    public void setReleaseYear(Integer releaseYear) {
        this.releaseYear = releaseYear;
    }

    public Set<String> getGenres() {
        return genres;
    }

    public void setGenres(Set<String> genres) {
        this.genres = genres != null ? genres : new HashSet<>();
    }
}
