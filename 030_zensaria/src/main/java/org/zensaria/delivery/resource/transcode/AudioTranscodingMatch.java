package org.zensaria.delivery.resource.transcode;

import java.util.Optional;

import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.profile.OnlineContentType;

/**
 * Matches a music track by container, online content type (ANY accepts all) and, when set, codec.
 */
public class AudioTranscodingMatch {

    private final AudioContainer container;
    private final OnlineContentType onlineContentType;
    private final Optional<AudioCodec> codec;

    public AudioTranscodingMatch(AudioContainer container, OnlineContentType onlineContentType, Optional<AudioCodec> codec) {
        this.container = container;
        this.onlineContentType = onlineContentType;
        this.codec = codec;
    }

    public boolean matches(AudioContainer container, OnlineContentType onlineContentType, AudioCodec codec) {
        if (container != this.container) {
            return false;
        }
        if (this.onlineContentType != OnlineContentType.ANY && this.onlineContentType != onlineContentType) {
            return false;
        }
        return !this.codec.isPresent() || this.codec.get() == codec;
    }
}
