package org.zensaria.delivery;

import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.profile.DeliveryQuality.QualityType;

/**
 * A resource delivered in one DLNA media format profile and at one quality.
 */
public abstract class MediaFormatProfileResource extends ResourceInfo {

    private final MediaFormatProfile formatProfile;
    private final QualityType quality;

    protected MediaFormatProfileResource(Long resourceId, MediaFormatProfile formatProfile, Long fileSize, boolean transcoded, String mimeType,
            QualityType quality) {
        super(resourceId, fileSize, transcoded, mimeType);
        this.formatProfile = formatProfile;
        this.quality = quality;
    }

    public MediaFormatProfile getFormatProfile() {
        return formatProfile;
    }

    public QualityType getQuality() {
        return quality;
    }

    @Override
    public String toString() {
        return String.format("%s [id=%s, profile=%s, quality=%s, size=%s, transcoded=%s, mime=%s]", getClass().getSimpleName(), getResourceId(),
                formatProfile, quality, getFileSize(), isTranscoded(), getMimeType());
    }
}
