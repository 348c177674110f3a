package org.zensaria.library.local.metadata.extractor.embedded;

import java.io.File;
import java.io.IOException;

import org.zensaria.config.Configuration;
import org.zensaria.delivery.VideoDeliveryContext;
import org.zensaria.delivery.subtitles.OpenSubtitlesHasher;
import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.InvalidMediaFormatException;
import org.zensaria.library.metadata.FFmpegMetadataRetriever;
import org.zensaria.util.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a video file through the ffmpeg probe, and its OpenSubtitles hash; when local video
 * thumbnails are on, a frame of the video is taken as its cover image.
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
        if (Configuration.isGenerateLocalThumbnailForVideos()) {
            // a frame of the video becomes its cover image; cover image files and online sources read later replace it
            try {
                byte[] thumbnail = FFMPEGWrapper.readVideoThumbnail(mediaFile, metadata.getDuration(), metadata.getVideoCodec(), metadata.getContainer());
                if (thumbnail != null && thumbnail.length > 0) {
                    metadata.setCoverImage(new ImageDescriptor(thumbnail));
                }
            } catch (IOException e) {
                log.debug(String.format("Cannot make a thumbnail of %s: %s", mediaFile.getName(), e.getMessage()));
            }
        }
    }
}
