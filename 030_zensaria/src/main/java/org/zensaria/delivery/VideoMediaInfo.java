package org.zensaria.delivery;

import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.profile.DeliveryQuality.QualityType;

/**
 * Media info of a delivered video. Bitrate is in kbps, duration in seconds.
 */
public class VideoMediaInfo extends MediaFormatProfileResource {

    private final Integer width;
    private final Integer height;
    private final Integer bitrate;
    private final boolean live;
    private final Integer duration;

    public VideoMediaInfo(Long resourceId, MediaFormatProfile formatProfile, Long fileSize, Integer width, Integer height, Integer bitrate,
            boolean transcoded, boolean live, Integer duration, String mimeType, QualityType quality) {
        super(resourceId, formatProfile, fileSize, transcoded, mimeType, quality);
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.live = live;
        this.duration = duration;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getBitrate() {
        return bitrate;
    }

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public boolean isLive() {
        return live;
    }
}
