package org.zensaria.delivery;

/**
 * Describes a resource as it is delivered: its id, size (null when not known in advance), MIME
 * type and whether it is transcoded. Resources without a duration report null and are not live.
 */
public abstract class ResourceInfo {

    private final Long resourceId;
    private Long fileSize;
    private final boolean transcoded;
    private final String mimeType;

    protected ResourceInfo(Long resourceId, Long fileSize, boolean transcoded, String mimeType) {
        this.resourceId = resourceId;
        this.fileSize = fileSize;
        this.transcoded = transcoded;
        this.mimeType = mimeType;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isTranscoded() {
        return transcoded;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Integer getDuration() {
        return null;
    }

    public boolean isLive() {
        return false;
    }

    @Override
    public String toString() {
        return String.format("%s [id=%s, size=%s, transcoded=%s, mime=%s]", getClass().getSimpleName(), resourceId, fileSize, transcoded, mimeType);
    }
}
