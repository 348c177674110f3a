package org.zensaria.upnp.service.contentdirectory.rest.representation;

import org.zensaria.profile.DeliveryQuality.QualityType;

/**
 * URL of one quality of an item; at most one URL of an item is preferred.
 */
public class ContentURLRepresentation {

    private QualityType quality;
    private String url;
    private String resolution;
    private boolean transcoded;
    private Long fileSize;
    private String mimeType;
    private boolean preferred;

    public ContentURLRepresentation() {
    }

    public ContentURLRepresentation(QualityType quality, String url) {
        this.quality = quality;
        this.url = url;
    }

    public QualityType getQuality() {
        return quality;
    }

    public void setQuality(QualityType quality) {
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isTranscoded() {
        return transcoded;
    }

    public void setTranscoded(boolean transcoded) {
        this.transcoded = transcoded;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public void setPreferred(boolean preferred) {
        this.preferred = preferred;
    }

}
