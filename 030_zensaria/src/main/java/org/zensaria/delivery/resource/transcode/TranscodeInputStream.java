package org.zensaria.delivery.resource.transcode;

import org.zensaria.delivery.Client;

/**
 * A client's stream of a transcoding job's output.
 */
public interface TranscodeInputStream {

    /**
     * Told when the transcoder has ended, so the stream ends at the end of the data.
     */
    void setTranscodeFinished(boolean transcodeFinished);

    Client getClient();

    /**
     * Prepares the stream for a client that attaches to it again.
     */
    void resetStream();
}
