package org.zensaria.delivery;

import java.util.List;

import org.zensaria.delivery.subtitles.HardSubs;
import org.zensaria.library.local.AudioTrack;

/**
 * Delivery context of a video. Besides the source, it carries the choices made while preparing a
 * transcoding: the audio tracks to deliver and the subtitles to burn in. Both stay null until
 * they are chosen.
 */
public class VideoDeliveryContext extends DeliveryContext {

    private List<AudioTrack> deliveredAudioTracks;
    private HardSubs hardsubsInfo;

    public VideoDeliveryContext(boolean localContent, String userAgent) {
        super(localContent, userAgent);
    }

    public static VideoDeliveryContext local() {
        return new VideoDeliveryContext(true, null);
    }

    public List<AudioTrack> getDeliveredAudioTracks() {
        return deliveredAudioTracks;
    }

    public void setDeliveredAudioTracks(List<AudioTrack> deliveredAudioTracks) {
        this.deliveredAudioTracks = deliveredAudioTracks;
    }

    public HardSubs getHardsubsInfo() {
        return hardsubsInfo;
    }

    public void setHardsubsInfo(HardSubs hardsubsInfo) {
        this.hardsubsInfo = hardsubsInfo;
    }
}
