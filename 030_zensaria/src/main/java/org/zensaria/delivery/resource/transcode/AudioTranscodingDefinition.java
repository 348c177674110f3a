package org.zensaria.delivery.resource.transcode;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.dlna.AudioContainer;

/**
 * Audio transcoding rule, converting matched tracks into the target container.
 */
public class AudioTranscodingDefinition extends TranscodingDefinition {

    private final AudioContainer targetContainer;
    private final List<AudioTranscodingMatch> matches = new ArrayList<>();

    public AudioTranscodingDefinition(TranscodingConfiguration transcodingConfiguration, AudioContainer targetContainer, Integer audioBitrate,
            Integer audioSamplerate, boolean forceInheritance) {
        super(transcodingConfiguration, audioBitrate, audioSamplerate, forceInheritance);
        this.targetContainer = targetContainer;
    }

    public AudioContainer getTargetContainer() {
        return targetContainer;
    }

    public List<AudioTranscodingMatch> getMatches() {
        return matches;
    }

    @Override
    public String toString() {
        return String.format("audio: container=%s, aBitrate=%s, aSamplerate=%s", targetContainer, getAudioBitrate(), getAudioSamplerate());
    }
}
