package org.zensaria.delivery.subtitles;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Optional;

import org.zensaria.config.Configuration;
import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.util.CharsetDetectorUtils;
import org.zensaria.util.FileUtils;

/**
 * {@link SubtitlesReader} with an external text-based subtitles file next to the video
 */
public class ExternalFileSubtitlesReader implements SubtitlesReader {

    private final File subtitlesFile;

    public ExternalFileSubtitlesReader(File subtitlesFile) {
        this.subtitlesFile = subtitlesFile;
    }

    /**
     * Known only when the file is delivered in its own format; a conversion gives null.
     */
    @Override
    public Long getExpectedSubtitlesSize(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException {
        if (getSubtitleCodec() == type) {
            return (long) getSubtitlesAsText(type, targetCharacterEncoding).length;
        }
        return null;
    }

    @Override
    public SubtitleCodec getSubtitleCodec() {
        return SubtitleCodec.getByFileName(subtitlesFile.getName());
    }

    @Override
    public byte[] getSubtitlesAsText(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException {
        Charset sourceEncoding = SubtitlesService.getInstance().getSubtitlesFileEncoding(subtitlesFile);
        if (getSubtitleCodec() == type) {
            return CharsetDetectorUtils.convert(FileUtils.readFileBytes(subtitlesFile), sourceEncoding, targetCharacterEncoding);
        }
        // FFmpeg writes the converted subtitles as UTF-8
        byte[] subsContents = FFMPEGWrapper.transcodeSubtitleFile(subtitlesFile, sourceEncoding, type);
        return CharsetDetectorUtils.convert(subsContents, Charset.forName("UTF-8"), targetCharacterEncoding);
    }

    @Override
    public HardSubs getSubtitlesAsBurnedIn() throws IOException {
        return new HardSubs(FileUtils.getProperFilePath(subtitlesFile), SubtitlesService.getInstance().getSubtitlesFileEncoding(subtitlesFile),
                Configuration.getHardSubsFontName(), Configuration.getHardSubsFontSize(), Configuration.getHardSubsFontColor());
    }
}
