package org.zensaria.library.local.metadata.extractor.embedded;

import java.io.File;
import java.io.IOException;

import org.zensaria.delivery.VideoDeliveryContext;
import org.zensaria.delivery.subtitles.OpenSubtitlesHasher;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.library.metadata.FFmpegMetadataRetriever;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a video file through the ffmpeg probe, and its OpenSubtitles hash.
 */
public class VideoExtractionStrategy {

    private static final Logger log = LoggerFactory.getLogger(VideoExtractionStrategy.class);

    public void extractMetadata(VideoMetadata metadata, File mediaFile) throws IOException, InvalidMediaFormatException {
        log.debug(String.format("Extracting metadata of video file: %s", mediaFile.getName()));
        FFmpegMetadataRetriever.retrieveMetadata(metadata, FileUtils.getProperFilePath(mediaFile), VideoDeliveryContext.local());
        try {
            metadata.setOpenSubtitlesHash(OpenSubtitlesHasher.computeHash(mediaFile));
        } catch (IOException e) {
            log.debug(String.format("Cannot compute the OpenSubtitles hash of %s: %s", mediaFile.getName(), e.getMessage()));
        }
    }
}
