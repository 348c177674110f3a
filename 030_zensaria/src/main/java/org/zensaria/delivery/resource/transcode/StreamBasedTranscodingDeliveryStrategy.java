package org.zensaria.delivery.resource.transcode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.zensaria.ApplicationSettings;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryListener;
import org.zensaria.delivery.NonClosingPipedInputStream;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.external.io.PipeStreams;
import org.zensaria.external.io.PipedOutputStreamMultiplexer;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamBasedTranscodingDeliveryStrategy extends AbstractTranscodingDeliveryStrategy implements TranscodingDeliveryStrategy<OutputStream> {

    /**
     * Per-client pipe buffer size, read once when the class loads.
     */
    private static final int PIPE_BUFFER_BYTES = ApplicationSettings.getIntegerProperty("live_stream_buffer");

    private static final Logger log = LoggerFactory.getLogger(StreamBasedTranscodingDeliveryStrategy.class);

    @Override
    public StreamDescriptor createInputStream(TranscodingJobListener jobListener, Long resourceId, TranscodingDefinition trDef, Client client,
            DeliveryListener deliveryListener) throws IOException {
        // a plain input stream attached to FFmpeg
        PipedOutputStreamMultiplexer streamMultiplexer = jobListener.getTranscodedStream();
        if (streamMultiplexer == null) {
            throw new IOException("Transcoded stream cannot be found, FFmpeg execution probably failed");
        }
        InputStream pis = (InputStream) attachInputStream(streamMultiplexer, jobListener, client, deliveryListener, trDef);
        // counter++ <= 10 allows up to 11 one-second sleeps, about 11 s.
        if (pis.available() <= 0) {
            // wait about 10 sec. for a stream to start receiving bytes
            int counter = 0;
            while (pis.available() <= 0 && counter++ <= 10) {
                ThreadUtils.currentThreadSleep(1000);
            }
            if (pis.available() <= 0) {
                // if still no bytes received in the stream we're likely dealing with a broken stream so close it completely
                log.debug("Closing the whole multiplexer due to no bytes available.");
                // Stops the whole job for every attached client, not just this one.
                jobListener.releaseResources();
                throw new IOException(
                        "Transcoded stream is empty, FFmpeg execution probably failed or connection has been lost.");
            }
        } else if (jobListener.isFinished() && !jobListener.isSuccessful()) {
            throw new IOException("FFmpeg execution failed");
        }
        // Registered so processEnded and releaseResources reach this client's stream.
        jobListener.addStream(client, (TranscodeInputStream) pis);
        return new StreamDescriptor(pis, null);
    }

    @Override
    public TranscodingJobListener invokeTranscoder(String transcodingIdentifier, MediaItem mediaItem, Double timeOffsetInSeconds, Double durationInSeconds, TranscodingDefinition trDef, Client client,
            DeliveryListener deliveryListener) throws IOException {
        // Not segmented, so releaseResources deletes the transcoded file itself rather than its
        // folder.
        TranscodingJobListener jobListener = new MultiplexTranscodingJobListener(transcodingIdentifier, false);
        PipedOutputStreamMultiplexer transcodedOutput = (PipedOutputStreamMultiplexer) invokeTranscoder(mediaItem, timeOffsetInSeconds, durationInSeconds, null, trDef, jobListener);
        if (transcodedOutput != null) {
            // attach an input stream for the client to the multiplexer
            InputStream pis = (InputStream) attachInputStream(transcodedOutput, jobListener, client, deliveryListener, trDef);
            // Stored so later clients find the multiplexer in createInputStream.
            jobListener.setTranscodedStream(transcodedOutput);
            int retries = 0;
            // wait for a short period of time to give ffmpeg chance to spit out some output stream
            while (pis.available() <= 0 && retries++ < 50) {
                ThreadUtils.currentThreadSleep(500);
            }
        } else {
            log.debug("Live stream doesn't produce any bytes.");
        }
        return jobListener;
    }

    /**
     * Add the client to the multiplexer and return the new input stream (or reset existing input stream)
     * 
     * @param transcodedOutput
     *            output stream multiplexer
     * @param jobListener
     *            listener of the transcoding job
     * @param client
     *            client the stream is for
     * @param deliveryListener
     *            listener of the delivery
     * @param trDef
     *            transcoding definition to be used
     * @return Input stream to be used for the current client
     * @throws IOException
     */
    private TranscodeInputStream attachInputStream(PipedOutputStreamMultiplexer transcodedOutput, TranscodingJobListener jobListener, Client client, DeliveryListener deliveryListener, TranscodingDefinition trDef)
            throws IOException {
        // One pipe per client. A client attaching again reuses its existing pipe.
        PipeStreams pipe = transcodedOutput.getPipe(client);
        if (pipe == null) {
            // no stream for this client yet, create a new pipe
            PipedOutputStream pos = new PipedOutputStream();
            final TranscodeInputStream pis = wrapInputStream(jobListener.getTranscodingIdentifier(),
                    trDef,
                    new NonClosingPipedInputStream(pos, PIPE_BUFFER_BYTES, jobListener, client, deliveryListener,
                            !trDef.getTranscodingConfiguration().isKeepStreamOpen()), client);
            transcodedOutput.addStream(client, new PipeStreams(pis, pos));
            log.debug(new StringBuilder("Adding client to stream multiplexer: ").append(client.toString()).toString());
            return pis;
        } else {
            // input stream already there
            log.debug(new StringBuilder("Already multiplexing stream output to client: ").append(client.toString()).toString());
            // Resetting makes an Flv stream check the header again on its next read.
            return resetInputStream(pipe.getInputStream());
        }
    }

    private TranscodeInputStream resetInputStream(TranscodeInputStream pipedInputStream) {
        pipedInputStream.resetStream();
        return pipedInputStream;
    }

    private TranscodeInputStream wrapInputStream(String transcodingIdentifier, TranscodingDefinition trDef, PipedInputStream pis, Client client) {
        // Only an FLV target container gets the stored-header handling.
        if (trDef instanceof VideoTranscodingDefinition && ((VideoTranscodingDefinition) trDef).getTargetContainer() == VideoContainer.FLV) {
            // FLV streams get the stored Flv header handling
            return new FlvLiveStreamInputStream(pis, transcodingIdentifier, client);
        } else {
            return new SimpleTranscodingInputStream(pis, client);
        }
    }
}
