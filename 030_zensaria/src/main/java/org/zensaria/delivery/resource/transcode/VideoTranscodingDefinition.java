package org.zensaria.delivery.resource.transcode;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.DisplayAspectRatio;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;

/**
 * Video transcoding rule. A null codec keeps the source codec; max bitrate is in kbps.
 */
public class VideoTranscodingDefinition extends TranscodingDefinition {

    private final VideoContainer targetContainer;
    private final VideoCodec targetVideoCodec;
    private final AudioCodec targetAudioCodec;
    private final Integer maxVideoBitrate;
    private final Integer maxWidth;
    private final Integer maxHeight;
    private final boolean forceVTranscoding;
    private final boolean forceStereo;
    private final DisplayAspectRatio dar;
    private final boolean forceSquarePixels;
    private final List<VideoTranscodingMatch> matches = new ArrayList<>();

    public VideoTranscodingDefinition(TranscodingConfiguration transcodingConfiguration, VideoContainer targetContainer, VideoCodec targetVideoCodec,
            AudioCodec targetAudioCodec, Integer maxVideoBitrate, Integer maxWidth, Integer maxHeight, Integer audioBitrate, Integer audioSamplerate,
            boolean forceVTranscoding, boolean forceStereo, boolean forceInheritance, DisplayAspectRatio dar, boolean forceSquarePixels) {
        super(transcodingConfiguration, audioBitrate, audioSamplerate, forceInheritance);
        this.targetContainer = targetContainer;
        this.targetVideoCodec = targetVideoCodec;
        this.targetAudioCodec = targetAudioCodec;
        this.maxVideoBitrate = maxVideoBitrate;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.forceVTranscoding = forceVTranscoding;
        this.forceStereo = forceStereo;
        this.dar = dar;
        this.forceSquarePixels = forceSquarePixels;
    }

    public List<VideoTranscodingMatch> getMatches() {
        return matches;
    }

    public VideoContainer getTargetContainer() {
        return targetContainer;
    }

    public VideoCodec getTargetVideoCodec() {
        return targetVideoCodec;
    }

    public AudioCodec getTargetAudioCodec() {
        return targetAudioCodec;
    }

    public Integer getMaxVideoBitrate() {
        return maxVideoBitrate;
    }

    public Integer getMaxWidth() {
        return maxWidth;
    }

    public Integer getMaxHeight() {
        return maxHeight;
    }

    public boolean isForceVTranscoding() {
        return forceVTranscoding;
    }

    public boolean isForceStereo() {
        return forceStereo;
    }

    public DisplayAspectRatio getDar() {
        return dar;
    }

    public boolean isForceSquarePixels() {
        return forceSquarePixels;
    }

    @Override
    public String toString() {
        return String.format("video: container=%s, vCodec=%s, aCodec=%s, maxVBitrate=%s, maxSize=%sx%s, aBitrate=%s, aSamplerate=%s", targetContainer,
                targetVideoCodec, targetAudioCodec, maxVideoBitrate, maxWidth, maxHeight, getAudioBitrate(), getAudioSamplerate());
    }
}
