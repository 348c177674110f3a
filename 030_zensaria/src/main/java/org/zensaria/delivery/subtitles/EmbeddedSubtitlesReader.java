/*
 * Supplies subtitles stored inside a video file by extracting the chosen stream through
 * `FFMPEGWrapper`. For text output the extracted bytes have their encoding detected and are
 * converted to the requested charset. For burn-in the stream is written to a file in the
 * transcoding folder and wrapped in a `HardSubs` together with the configured font name, size and
 * colour.
 */
package org.zensaria.delivery.subtitles;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Optional;

import org.zensaria.config.Configuration;
import org.zensaria.delivery.resource.transcode.AbstractAVTranscodingDeliveryEngine;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.EmbeddedSubtitles;
import org.zensaria.util.CharsetDetectorUtils;
import org.zensaria.util.FileUtils;

/**
 * {@link SubtitlesReader} with embedded subtitles
 * 
 */
public class EmbeddedSubtitlesReader implements SubtitlesReader {

    protected final EmbeddedSubtitles embeddedSubtitles;
    protected final Video video;

    public EmbeddedSubtitlesReader(Video video, EmbeddedSubtitles embeddedSubtitles) {
        this.embeddedSubtitles = embeddedSubtitles;
        this.video = video;
    }

    /**
     * Returns null because no size is worked out before extraction.
     */
    @Override
    public Long getExpectedSubtitlesSize(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException {
        return null;
    }

    @Override
    public SubtitleCodec getSubtitleCodec() {
        return embeddedSubtitles.getCodec();
    }

    @Override
    public byte[] getSubtitlesAsText(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException {
        // Extraction runs on every call, and nothing is cached between calls.
        byte[] subsContents = FFMPEGWrapper.extractSubtitleFile(video, embeddedSubtitles, type);
        // The label passed with the bytes names the source video, e.g. "embedded in: movie.mkv".
        Charset sourceEncoding = SubtitlesService.getInstance().getSubtitlesFileEncoding(subsContents, "embedded in: " + video.getFileName());
        return CharsetDetectorUtils.convert(subsContents, sourceEncoding, targetCharacterEncoding);
    }

    @Override
    public HardSubs getSubtitlesAsBurnedIn() throws IOException {
        File subsFile = FFMPEGWrapper.extractSubtitleFile(video, embeddedSubtitles, createTargetSubtitlesFilename());
        return new HardSubs(FileUtils.getProperFilePath(subsFile), SubtitlesService.getInstance().getSubtitlesFileEncoding(subsFile),
                Configuration.getHardSubsFontName(), Configuration.getHardSubsFontSize(), Configuration.getHardSubsFontColor());
    }

    /**
     * The name is built as subtitles_<video id>_<stream id> inside the transcoding folder. Each
     * video and stream pair gets its own file, and repeated calls for the same pair reuse the same
     * path.
     */
    private String createTargetSubtitlesFilename() {
        return FileUtils.getProperFilePath(new File(AbstractAVTranscodingDeliveryEngine.getTranscodingFolder(), String.format("subtitles_%s_%s",
                video.getId(), embeddedSubtitles.getStreamId())));
    }

}
