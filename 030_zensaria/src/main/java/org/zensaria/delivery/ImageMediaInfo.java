package org.zensaria.delivery;

import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.profile.DeliveryQuality.QualityType;

/**
 * Media info of a delivered image, with its dimensions in pixels.
 */
public class ImageMediaInfo extends MediaFormatProfileResource {

    private final Integer width;
    private final Integer height;

    public ImageMediaInfo(Long resourceId, MediaFormatProfile formatProfile, Long fileSize, Integer width, Integer height, boolean transcoded,
            String mimeType, QualityType quality) {
        super(resourceId, formatProfile, fileSize, transcoded, mimeType, quality);
        this.width = width;
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
