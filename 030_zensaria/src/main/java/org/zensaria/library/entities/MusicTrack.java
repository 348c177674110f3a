package org.zensaria.library.entities;

import java.util.Date;

import org.zensaria.delivery.AudioDeliveryContext;
import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.library.local.AudioTrackTechnicalInfo;
import org.zensaria.library.metadata.MediaFileType;

public class MusicTrack extends MediaItemWithDuration {

    private AudioContainer container;
    private AudioCodec codec;
    private Long albumId;
    private Integer trackNumber;
    private Integer discNumber;
    private Integer releaseYear;
    private AudioTrackTechnicalInfo technicalInfo;
    /**
     * Tracks start with the local delivery context until a setter replaces it.
     */
    private AudioDeliveryContext deliveryContext = AudioDeliveryContext.local();

    public MusicTrack(String title, AudioContainer container, String fileName, String filePath, Long fileSize, Long folderId, Long repositoryId, Date date) {
        super(title, fileName, filePath, fileSize, folderId, repositoryId, date, MediaFileType.AUDIO);
        this.container = container;
    }

    public AudioContainer getContainer() {
        return container;
    }

    public void setContainer(AudioContainer container) {
        this.container = container;
    }

    public AudioCodec getCodec() {
        return codec;
    }

    public void setCodec(AudioCodec codec) {
        this.codec = codec;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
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

    public AudioTrackTechnicalInfo getTechnicalInfo() {
        return technicalInfo;
    }

    public void setTechnicalInfo(AudioTrackTechnicalInfo technicalInfo) {
        this.technicalInfo = technicalInfo;
    }

    public AudioDeliveryContext getDeliveryContext() {
        return deliveryContext;
    }

    public void setDeliveryContext(AudioDeliveryContext deliveryContext) {
        this.deliveryContext = deliveryContext;
    }
}
