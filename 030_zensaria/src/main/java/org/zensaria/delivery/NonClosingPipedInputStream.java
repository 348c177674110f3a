package org.zensaria.delivery;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.zensaria.delivery.resource.transcode.MultiplexTranscodingJobListener;
import org.zensaria.delivery.resource.transcode.TranscodingJobListener;

/**
 * The client's end of a pipe fed from a shared live transcoding. Closing it by the HTTP layer does
 * not close the pipe when the stream is kept open, so the client can attach to it again; with
 * forced closing, the delivery is completed and the client leaves the transcoding job.
 */
public class NonClosingPipedInputStream extends PipedInputStream {

    private final TranscodingJobListener jobListener;
    private final Client client;
    private final DeliveryListener deliveryListener;
    private final boolean forceClosing;

    public NonClosingPipedInputStream(PipedOutputStream src, int pipeSize, TranscodingJobListener jobListener, Client client,
            DeliveryListener deliveryListener, boolean forceClosing) throws IOException {
        super(src, pipeSize);
        this.jobListener = jobListener;
        this.client = client;
        this.deliveryListener = deliveryListener;
        this.forceClosing = forceClosing;
    }

    @Override
    public void close() throws IOException {
        if (forceClosing) {
            deliveryListener.deliveryComplete(client);
            if (jobListener instanceof MultiplexTranscodingJobListener) {
                ((MultiplexTranscodingJobListener) jobListener).releaseResources(client);
            } else {
                jobListener.releaseResources();
            }
            super.close();
        }
    }
}
