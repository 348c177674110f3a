/*
 * Shares one transcoder process among several clients: releasing a client only drops its stream
 * from the shared map while others remain, and the last client's release shuts down the whole
 * process and its output.
 */
package org.zensaria.delivery.resource.transcode;

import org.zensaria.delivery.Client;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplexTranscodingJobListener extends TranscodingJobListener {

    private static final Logger log = LoggerFactory.getLogger(MultiplexTranscodingJobListener.class);

    public MultiplexTranscodingJobListener(String transcodingIdentifier, boolean isSegmentedOutput) {
        super(transcodingIdentifier, isSegmentedOutput);
    }

    public synchronized void releaseResources(Client client) {
        // With one stream or none left, the full shutdown in the superclass runs instead.
        if (processingStreams.size() > 1) {
            synchronized (processingStreams) {
                processingStreams.remove(client);
            }
            log.debug(new StringBuilder("Removed client ").append(client).append(" from the listeners of the FFmpeg process").toString());
        } else {
            super.releaseResources();
        }
    }

}
