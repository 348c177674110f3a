package org.zensaria.delivery.resource.transcode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.library.entities.MediaItem;

/**
 * Starts FFmpeg for a transcoding job.
 */
public abstract class AbstractTranscodingDeliveryStrategy {

    /**
     * Writes into the file when one is given; otherwise the output is piped and returned.
     */
    protected OutputStream invokeTranscoder(MediaItem mediaItem, Double timeOffsetInSeconds, Double durationInSeconds, File transcodedFile,
            TranscodingDefinition trDef, TranscodingJobListener jobListener) throws IOException {
        return FFMPEGWrapper.transcodeFile(mediaItem, transcodedFile, trDef, jobListener, timeOffsetInSeconds, durationInSeconds);
    }
}
