package org.zensaria.delivery.resource.transcode;

import java.util.Optional;

/**
 * Whether a video will be delivered with burned-in subtitles, and the audio track the client
 * asked for.
 */
public class VideoTranscodingInfo implements TranscodingInfo {

    private final boolean hardSubsExist;
    private final Optional<Integer> forcedAudiotrackId;

    public VideoTranscodingInfo(boolean hardSubsExist, Optional<Integer> forcedAudiotrackId) {
        this.hardSubsExist = hardSubsExist;
        this.forcedAudiotrackId = forcedAudiotrackId;
    }

    public boolean isHardSubsExist() {
        return hardSubsExist;
    }

    public Optional<Integer> getForcedAudiotrackId() {
        return forcedAudiotrackId;
    }
}
