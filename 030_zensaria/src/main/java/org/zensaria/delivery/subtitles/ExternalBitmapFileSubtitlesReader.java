/*
 * Supplies an external bitmap subtitle file for burning into video only. Bitmap subtitles have no
 * text form, so the size and text methods throw `IllegalArgumentException`. The codec is inferred
 * from the file name, and burn-in passes the file path on to `HardSubs`.
 */
package org.zensaria.delivery.subtitles;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Optional;

import org.zensaria.dlna.SubtitleCodec;
import org.zensaria.util.FileUtils;

/**
 * {@link SubtitlesReader} with external bitmap-based subtitles
 * 
 */
public class ExternalBitmapFileSubtitlesReader implements SubtitlesReader {

    private File subtitlesFile;

    public ExternalBitmapFileSubtitlesReader(File subtitlesFile) {
        this.subtitlesFile = subtitlesFile;
    }

    @Override
    public Long getExpectedSubtitlesSize(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException {
        // Callers must check the codec first, because this method always throws rather than
        // returning null.
        throw new IllegalArgumentException("Bitmap subtitles don't have any file size");
    }

    @Override
    public SubtitleCodec getSubtitleCodec() {
        return SubtitleCodec.getByFileName(subtitlesFile.getName());
    }

    @Override
    public byte[] getSubtitlesAsText(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException {
        throw new IllegalArgumentException(String.format("Bitmap subtitles are never converted to %s", type.toString()));
    }

    @Override
    public HardSubs getSubtitlesAsBurnedIn() throws IOException {
        // The bitmap `HardSubs` constructor sets no encoding or font options, because those apply
        // only to text.
        return new HardSubs(FileUtils.getProperFilePath(getActualSubtitleFileName(subtitlesFile)));
    }

    // for VOBSUB, the .sub file next to the given .idx file is used instead
    private File getActualSubtitleFileName(File file) {
        // The extension is compared without regard to case against the first VOBSUB extension. For
        // example, movie.IDX maps to movie.sub in the same directory.
        if (FileUtils.getFileExtension(file).equalsIgnoreCase(SubtitleCodec.VOBSUB.getFileExtensions().get(0))) {
            return new File(file.getParent(), FileUtils.getFileNameWithoutExtension(file) + ".sub");
        } else {
            return file;
        }
    }

}
