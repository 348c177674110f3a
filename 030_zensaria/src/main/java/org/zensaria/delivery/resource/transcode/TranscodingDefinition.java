package org.zensaria.delivery.resource.transcode;

/**
 * One transcoding rule of a profile: the target settings and the matchers that select the files
 * it applies to. Audio bitrate is in kbps, sample rate in Hz; null means "keep the source's".
 */
public abstract class TranscodingDefinition {

    private final TranscodingConfiguration transcodingConfiguration;
    private final Integer audioBitrate;
    private final Integer audioSamplerate;
    private final boolean forceInheritance;

    protected TranscodingDefinition(TranscodingConfiguration transcodingConfiguration, Integer audioBitrate, Integer audioSamplerate,
            boolean forceInheritance) {
        this.transcodingConfiguration = transcodingConfiguration;
        this.audioBitrate = audioBitrate;
        this.audioSamplerate = audioSamplerate;
        this.forceInheritance = forceInheritance;
    }

    public TranscodingConfiguration getTranscodingConfiguration() {
        return transcodingConfiguration;
    }

    public Integer getAudioBitrate() {
        return audioBitrate;
    }

    public Integer getAudioSamplerate() {
        return audioSamplerate;
    }

    public boolean isForceInheritance() {
        return forceInheritance;
    }
}
