/*
 * Supplies one OpenSubtitles entry's subtitles to delivery, either as text in a requested codec
 * and charset or as a file for burning into video. The subtitle is downloaded into a
 * transcoding-folder file named after its file id and reused while that file exists. When the
 * requested codec is the entry's own, the file is re-encoded to the target charset and kept in
 * memory. Otherwise FFmpeg converts it on each call. The source charset comes from the entry's
 * encoding, falling back to SubtitlesService detection.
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
import org.zensaria.util.CharsetDetectorUtils;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenSubtitlesReader implements SubtitlesReader {
    private static final Logger log = LoggerFactory.getLogger(OpenSubtitlesReader.class);

    protected final OpenSubtitlesEntry subtitleMetadata;
    /**
     * Filled on the first same-codec request, using that call's target charset, and returned
     * unchanged on later calls.
     */
    private byte[] deliveredSubtitlesBytes = null;

    public OpenSubtitlesReader(OpenSubtitlesEntry subtitleMetadata) {
        this.subtitleMetadata = subtitleMetadata;
    }

    @Override
    public Long getExpectedSubtitlesSize(SubtitleCodec type, Optional<Charset> targetCharacterEncoding)
            throws IOException {
        // A size is known only without transcoding. Asking for it triggers the download and
        // charset conversion, and caches the result.
        if (getSubtitleCodec() == type) {
            return (long) getDeliveredSubtitlesBytes(targetCharacterEncoding).length;
        } else {
            // we don't know the size because subtitles transcoding happens at the time of delivery
            return null;
        }
    }

    @Override
    public SubtitleCodec getSubtitleCodec() {
        return subtitleMetadata.getCodec();
    }

    @Override
    public byte[] getSubtitlesAsText(SubtitleCodec type, Optional<Charset> targetCharacterEncoding) throws IOException {
        if (getSubtitleCodec() == type) {
            return getDeliveredSubtitlesBytes(targetCharacterEncoding);
        } else {
            File subtitlesFile = createTempSubtitlesFile();
            byte[] subsContents =
                    FFMPEGWrapper.transcodeSubtitleFile(subtitlesFile, getSubtitlesEncoding(subtitlesFile), type);
            // The FFmpeg output is treated as UTF-8 when it is converted to the target charset.
            return CharsetDetectorUtils.convert(subsContents, Charset.forName("UTF-8"), targetCharacterEncoding);
        }
    }

    @Override
    public HardSubs getSubtitlesAsBurnedIn() throws IOException {
        // Returns the file path and source charset together with the font name, size and colour
        // from Configuration.
        File subtitlesFile = createTempSubtitlesFile();
        return new HardSubs(FileUtils.getProperFilePath(subtitlesFile), getSubtitlesEncoding(subtitlesFile),
                Configuration.getHardSubsFontName(), Configuration.getHardSubsFontSize(),
                Configuration.getHardSubsFontColor());
    }

    private Charset getSubtitlesEncoding(File subsFile) {
        // An empty encoding field goes straight to detection. A name that Charset.forName rejects
        // is logged and also falls back to detection.
        if (ObjectValidator.isEmpty(subtitleMetadata.getEncoding())) {
            return SubtitlesService.getInstance().getSubtitlesFileEncoding(subsFile);
        } else {
            try {
                return Charset.forName(subtitleMetadata.getEncoding());
            } catch (Exception e) {
                log.warn(String.format("Invalid opensubtitles character encoding %s for file %s",
                        subtitleMetadata.getEncoding(),
                        subsFile.getName()));
                return SubtitlesService.getInstance().getSubtitlesFileEncoding(subsFile);
            }
        }
    }

    private File createTempSubtitlesFile() throws IOException {
        // Takes the codec's first listed extension. The name depends only on the subtitle file id,
        // so all readers of the same subtitle share one file.
        String extension = subtitleMetadata.getCodec().getFileExtensions().get(0);
        File tempFile =
                new File(AbstractAVTranscodingDeliveryEngine.getTranscodingFolder(),
                        String.format("opensubtitles_%s.%s", subtitleMetadata.getSubtitleFileId(), extension));
        // An existing file is reused without downloading again or checking its contents.
        if (tempFile.exists()) {
            return tempFile;
        } else {
            // A null download result becomes an IOException, so callers never get a path to a
            // missing file.
            byte[] subContent = OpenSubtitlesService.getInstance().fetchSubtitle(subtitleMetadata);
            if (subContent != null) {
                org.apache.commons.io.FileUtils.writeByteArrayToFile(tempFile, subContent);
                log.debug("Created temporary subtitles file " + tempFile.getAbsolutePath());
                return tempFile;
            } else {
                throw new IOException("Could not create temporary subtitles file " + tempFile.getAbsolutePath());
            }
        }
    }

    /**
     * Synchronized so concurrent callers on one reader do not download or convert twice.
     */
    private synchronized byte[] getDeliveredSubtitlesBytes(Optional<Charset> targetCharacterEncoding)
            throws IOException {
        if (deliveredSubtitlesBytes == null) {
            File subtitlesFile = createTempSubtitlesFile();
            byte[] subsContents = FileUtils.readFileBytes(subtitlesFile);
            Charset sourceEncoding = getSubtitlesEncoding(subtitlesFile);
            deliveredSubtitlesBytes = CharsetDetectorUtils.convert(subsContents, sourceEncoding, targetCharacterEncoding);
        }

        return deliveredSubtitlesBytes;
    }
}
