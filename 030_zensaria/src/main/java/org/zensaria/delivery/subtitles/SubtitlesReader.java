package org.zensaria.delivery.subtitles;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Optional;

import org.zensaria.dlna.SubtitleCodec;

/**
 * Reads one source of subtitles for a video, either as text in a requested format or as the
 * information needed to burn them in.
 */
public interface SubtitlesReader {

    /**
     * The size of the text in the requested format and encoding, or null when it cannot be known
     * before converting.
     */
    Long getExpectedSubtitlesSize(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException;

    SubtitleCodec getSubtitleCodec();

    byte[] getSubtitlesAsText(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException;

    HardSubs getSubtitlesAsBurnedIn() throws IOException;
}
