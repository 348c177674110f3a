package org.zensaria.upnp.service.contentdirectory.rest.representation;

/**
 * Audio track of a video; the stream id can be asked for with the audioTrackId parameter.
 */
public class AudioTrackRepresentation {

    private Integer streamId;
    private String language;
    private String codec;
    private Integer channels;
    private boolean defaultTrack;

    public AudioTrackRepresentation() {
    }

    public AudioTrackRepresentation(Integer streamId, String language, String codec, Integer channels,
            boolean defaultTrack) {
        this.streamId = streamId;
        this.language = language;
        this.codec = codec;
        this.channels = channels;
        this.defaultTrack = defaultTrack;
    }

    public Integer getStreamId() {
        return streamId;
    }

    public void setStreamId(Integer streamId) {
        this.streamId = streamId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public Integer getChannels() {
        return channels;
    }

    public void setChannels(Integer channels) {
        this.channels = channels;
    }

    public boolean isDefaultTrack() {
        return defaultTrack;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

}
