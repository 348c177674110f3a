package org.zensaria.delivery.subtitles;

import java.nio.charset.Charset;
import java.util.Optional;

import org.zensaria.dlna.SubtitleCodec;

/**
 * How a renderer takes subtitles as a separate resource: whether at all, in which format and MIME
 * type, and in which character encoding (none forced keeps the source's).
 */
public class SoftSubsConfiguration {

    private final boolean supported;
    private final String mimeType;
    private final SubtitleCodec type;
    private final Optional<Charset> forcedCharacterEncoding;

    public SoftSubsConfiguration(boolean supported, String mimeType, SubtitleCodec type, Optional<Charset> forcedCharacterEncoding) {
        this.supported = supported;
        this.mimeType = mimeType;
        this.type = type;
        this.forcedCharacterEncoding = forcedCharacterEncoding;
    }

    public boolean isSupported() {
        return supported;
    }

    public String getMimeType() {
        return mimeType;
    }

    public SubtitleCodec getType() {
        return type;
    }

    public Optional<Charset> getForcedCharacterEncoding() {
        return forcedCharacterEncoding;
    }
}
