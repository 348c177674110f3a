/*
 * Presents a remote HTTP resource as an InputStream by downloading it in chunks with Range
 * requests through a Restlet client. Reads are served from an in-memory buffer of at most
 * chunkSize bytes, which fill reloads from the current absolute position pos; skip moves pos and
 * then refills. When a ranged request is answered with 200, the response body is kept as
 * wholeStream, supportsRange is cleared, and all later reads and skips go to that stream.
 * Redirects are followed with loop detection, and basic-auth credentials are derived from the URL
 * by HttpUtils.
 */
package org.zensaria.delivery;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.ChallengeScheme;
import org.restlet.data.Method;
import org.restlet.data.Protocol;
import org.restlet.data.Range;
import org.restlet.data.Status;
import org.restlet.representation.EmptyRepresentation;
import org.zensaria.util.FileUtils;
import org.zensaria.util.HttpClient;
import org.zensaria.util.HttpUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This input stream implementation supports serving remote files for web servers supporting partial content retrieval (Range header).
 * 
 */
public class OnlineInputStream extends InputStream {

    private static final Logger log = LoggerFactory.getLogger(OnlineInputStream.class);

    private URL contentURL;
    private String[] credentials;
    private Long contentSize;
    /**
     * Default number of bytes per ranged request, which also caps the buffer size.
     */
    private static final int DEFAULT_CHUNK_SIZE = 1512000;
    private int chunkSize = DEFAULT_CHUNK_SIZE;
    /**
     * Absolute offset in the remote content of the next byte to read, and the start of the next
     * Range request.
     */
    private long pos;
    /**
     * Index of the next byte within onlineBuffer.
     */
    private int bufferPos;
    private volatile byte[] onlineBuffer;
    /**
     * Set once a chunk comes back shorter than chunkSize; after that, read requests no more
     * chunks.
     */
    boolean allConsumed = false;
    boolean supportsRange = true;
    /**
     * Body of a response that ignored the Range header; once range support is turned off, it is
     * read from its start.
     */
    private InputStream wholeStream;
    private org.restlet.Client restletClient = new org.restlet.Client(Protocol.HTTP);

    /**
     * supportsByteRangeRetrieval sets the starting mode; contentSize may be null, and ranges are
     * then never clipped.
     */
    public OnlineInputStream(URL contentUrl, Long contentSize, boolean supportsByteRangeRetrieval) {
        this.contentURL = contentUrl;
        this.contentSize = contentSize;
        this.credentials = HttpUtils.getCredentialsFormUrl(contentUrl.toString());
        this.supportsRange = supportsByteRangeRetrieval;
    }

    public OnlineInputStream(URL contentUrl, Long contentSize, boolean supportsByteRangeRetrieval, int chunkSize) {
        this(contentUrl, contentSize, supportsByteRangeRetrieval);
        this.chunkSize = chunkSize;
    }

    /**
     * Refills when there is no buffer yet or chunkSize bytes have been read from it, unless a
     * short chunk already marked the end. Example: with the default size, after 1512000 bytes
     * bufferPos equals chunkSize and the next read fetches from pos 1512000.
     */
    @Override
    public int read() throws IOException {
        if (supportsRange || (!supportsRange && wholeStream == null)) {
            try {
                if (!allConsumed) {
                    if (onlineBuffer == null || bufferPos >= chunkSize) {
                        fill();
                    }
                }
            } catch (RangeNotSupportedException e) {
                // The first fill that finds no range support switches to wholeStream and returns
                // its first byte.
                supportsRange = false;
                return wholeStream.read();
            }

            if (onlineBuffer != null && bufferPos < onlineBuffer.length) {
                pos++;
                return onlineBuffer[bufferPos++] & 0xff;
            }
            // At the end of data the client is stopped and the buffer is dropped; later reads keep
            // returning -1 because allConsumed stops any refill.
            cleanup();
            return -1;
        }
        return wholeStream.read();
    }

    /**
     * In range mode the skip is not checked against the content: pos advances by n, a fresh chunk
     * is fetched from there, and n is returned. If that fetch finds no range support, the skip
     * falls back to reading and discarding n bytes from the start of wholeStream.
     */
    @Override
    public long skip(long n) throws IOException {
        if (supportsRange) {
            pos += n;
            try {
                fill();
            } catch (RangeNotSupportedException e) {
                supportsRange = false;
                return super.skip(n);
            }
        } else {
            return wholeStream != null ? wholeStream.skip(n) : 0;
        }
        return n;
    }

    /**
     * Counts only the bytes left in the current chunk, not the remaining remote content.
     */
    @Override
    public int available() throws IOException {
        if (supportsRange) {
            return onlineBuffer != null ? onlineBuffer.length - bufferPos : 0;

        }
        return wholeStream != null ? wholeStream.available() : 0;
    }

    @Override
    public void close() throws IOException {
        log.debug("Closing stream");
        try {
            if (wholeStream != null) {
                wholeStream.close();
            }
        } finally {
            cleanup();
        }
    }

    /**
     * Stops the Restlet client and drops the buffer; any failure here is only logged.
     */
    private void cleanup() {
        try {
            restletClient.stop();

            onlineBuffer = null;
        } catch (Exception e) {
            log.warn("Exception during HTTP client closing: " + e.getMessage());
        }
    }

    /**
     * A chunk shorter than chunkSize, including the empty one returned for a 416 response, marks
     * the end of the content.
     */
    private void fill() throws IOException, RangeNotSupportedException {
        this.onlineBuffer = readFileChunk(pos, chunkSize);
        this.bufferPos = 0;

        if (this.onlineBuffer.length < chunkSize) {
            this.allConsumed = true;
        }
    }

    private byte[] readFileChunk(long startByte, long byteCount) throws IOException, RangeNotSupportedException {
        return readFileChunk(startByte, byteCount, new HashSet<String>());
    }

    /**
     * visited holds each URL tried for this chunk, so a redirect back to one of them throws
     * instead of recursing without end.
     */
    private byte[] readFileChunk(long startByte, long byteCount, Set<String> visited) throws IOException, RangeNotSupportedException {
        if (!visited.add(this.contentURL.toString())) {
            throw new IOException(String.format("Redirect loop at '%s', cancelling transfer", this.contentURL.toString()));
        }
        log.debug(String.format("Reading %s bytes starting at %s", byteCount, startByte));
        Request request = new Request(Method.GET, this.contentURL.toString());

        if (this.credentials != null) {
            ChallengeScheme scheme = ChallengeScheme.HTTP_BASIC;
            ChallengeResponse authentication = new ChallengeResponse(scheme, this.credentials[0], this.credentials[1]);
            request.setChallengeResponse(authentication);
        }

        // The range is clipped to the known content size. Example: with size 2000000, chunk
        // 1512000 and start 1512000, the request asks for 488000 bytes, and that short chunk then
        // sets allConsumed.
        if (this.supportsRange) {
            Range byteRange = new Range(startByte, byteCount);
            if ((this.contentSize != null) && ((startByte + byteCount) > this.contentSize)) {
                byteRange = new Range(startByte, this.contentSize - startByte);
            }

            List<Range> ranges = Collections.singletonList(byteRange);
            request.setRanges(ranges);
        }

        Response response = this.restletClient.handle(request);

        // Only a 206 yields chunk bytes: a redirect retries at the new location, a 416 ends the
        // content, and any other non-200 status fails. A 200, or a status equal to new Status(-1),
        // falls through to the whole-stream fallback below.
        if (!Status.SUCCESS_OK.equals(response.getStatus()) && !new Status(-1).equals(response.getStatus())) {
            if (Status.SUCCESS_PARTIAL_CONTENT.equals(response.getStatus())) {
                InputStream content = getResponseStream(response);
                byte[] bytes = FileUtils.readFileBytes(content);
                log.debug(String.format("Returning %s bytes from partial content response", Integer.valueOf(bytes.length)));
                return bytes;
            }
            if (response.getStatus().isRedirection()) {
                // The redirect target replaces contentURL for all later requests, not only for
                // this chunk.
                this.contentURL = response.getLocationRef().toUrl();
                log.debug(String.format("302 returned, redirecting to %s", this.contentURL));
                return readFileChunk(startByte, byteCount, visited);
            }
            if (response.getStatus().equals(Status.CLIENT_ERROR_REQUESTED_RANGE_NOT_SATISFIABLE)) {
                // A 416 response means the requested range lies beyond the content, so no bytes
                // are returned and the end of the stream is reached.
                log.debug(String.format("Byte range not satisfiable for %s, no more content", new Object[] { this.contentURL.toString() }));
                return new byte[0];
            }

            throw new IOException(String.format("Status '%s' received from '%s', cancelling transfer", response.getStatus(), this.contentURL.toString()));
        }

        // The body is stored in wholeStream before the exception is thrown, so the read and skip
        // handlers that catch it can continue from that stream.
        log.debug(String.format("Byte range not supported for %s, returning the whole stream", this.contentURL.toString()));
        this.wholeStream = getResponseStream(response);
        throw new RangeNotSupportedException();
    }

    /**
     * When the response has no body, the URL is opened directly: first as a plain HTTP stream,
     * then as a ShoutCast stream if the first attempt throws. A non-HTTP URL or a null ShoutCast
     * stream ends in IOException.
     */
    private InputStream getResponseStream(Response response) throws IOException {
        if ((response.getEntity() == null) || ((response.getEntity() instanceof EmptyRepresentation))) {
            if (HttpUtils.isHttpUrl(this.contentURL.toString())) {
                log.debug("Trying basic stream handler");
                try {
                    return HttpClient.getStreamFromURL(this.contentURL.toString());
                } catch (IOException e) {
                    log.debug("Trying ShoutCast stream handler");
                    InputStream stream = HttpClient.getShoutCastStream(this.contentURL.toString());
                    if (stream != null) {
                        return stream;
                    }
                }
            }

            throw new IOException(String.format("Cannot open stream from '%s', possibly incorrect URL or invalid HTTP response", this.contentURL.toString()));
        }

        return response.getEntity().getStream();
    }
}
