package org.zensaria.upnp.service.contentdirectory.rest.representation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.restlet.Request;
import org.restlet.data.MediaType;
import org.restlet.representation.InputRepresentation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Media stream sent to a remote client. Its size is the full size of the media (a partial response
 * also carries a range); the stream holds the delivered bytes only. The stream is closed once it
 * has been written, and also when the response is released without being written, so the delivery
 * (e.g. a transcoding process) behind it ends.
 */
public class ClosingInputRepresentation extends InputRepresentation {

    private static final Logger log = LoggerFactory.getLogger(ClosingInputRepresentation.class);

    private final InputStream contentStream;
    private final Long deliveredSize;
    private final Request request;

    public ClosingInputRepresentation(InputStream inputStream, MediaType mediaType, long fullSize, Long deliveredSize,
            Request request) {
        super(inputStream, mediaType, fullSize);
        this.contentStream = inputStream;
        this.deliveredSize = deliveredSize;
        this.request = request;
    }

    @Override
    public void write(OutputStream outputStream) throws IOException {
        try {
            if (deliveredSize != null) {
                IOUtils.copyLarge(contentStream, outputStream, 0, deliveredSize);
            } else {
                IOUtils.copyLarge(contentStream, outputStream);
            }
            outputStream.flush();
        } catch (IOException e) {
            log.debug(String.format("Streaming to the client ended: %s (%s)", e.getMessage(), request));
            throw e;
        } finally {
            closeStream();
        }
    }

    @Override
    public void release() {
        closeStream();
        super.release();
    }

    private void closeStream() {
        IOUtils.closeQuietly(contentStream);
    }
}
