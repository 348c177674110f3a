package org.zensaria.delivery;

import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.library.local.AudioTrackTechnicalInfo;
import org.zensaria.profile.DeliveryQuality.QualityType;

/**
 * Media info of a delivered music track. Bitrate is in kbps, sample frequency in Hz, duration in
 * seconds.
 */
public class AudioMediaInfo extends MediaFormatProfileResource {

    private final boolean live;
    private final Integer duration;
    private final AudioTrackTechnicalInfo technicalInfo;

    public AudioMediaInfo(Long resourceId, MediaFormatProfile formatProfile, Long fileSize, boolean transcoded, boolean live, Integer duration,
            String mimeType, AudioTrackTechnicalInfo technicalInfo, QualityType quality) {
        super(resourceId, formatProfile, fileSize, transcoded, mimeType, quality);
        this.live = live;
        this.duration = duration;
        this.technicalInfo = technicalInfo;
    }

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public boolean isLive() {
        return live;
    }

    public Integer getBitrate() {
        return technicalInfo != null ? technicalInfo.getBitrate() : null;
    }

    public Integer getSampleFrequency() {
        return technicalInfo != null ? technicalInfo.getFrequency() : null;
    }

    public Integer getChannels() {
        return technicalInfo != null ? technicalInfo.getChannels() : null;
    }
}
