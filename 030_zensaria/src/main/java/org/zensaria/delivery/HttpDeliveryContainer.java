package org.zensaria.delivery;

import java.io.InputStream;
import java.util.Map;

import org.apache.http.ProtocolVersion;
import org.zensaria.upnp.protocol.http.transport.TransferMode;

/**
 * A resource ready to be sent over HTTP: the content stream, the response headers, and how the
 * entity is to be transferred. The file size is the full size of the resource (-1 while it is not
 * known, when the entity is read to its end); for a partial response the delivered part is given by
 * the RangeHeaders stored under "Content-Range".
 */
public class HttpDeliveryContainer {

    private final Map<String, Object> responseHeaders;
    private final InputStream contentStream;
    private final boolean doNotReturnHeaders;
    private final ProtocolVersion protocolVersion;
    private final TransferMode transferMode;
    private final boolean forceChunked;
    private final Long fileSize;
    private boolean partialContent = false;
    private boolean transcoded = false;

    public HttpDeliveryContainer(Map<String, Object> responseHeaders, InputStream contentStream, boolean doNotReturnHeaders, ProtocolVersion protocolVersion,
            TransferMode transferMode, boolean forceChunked, Long fileSize) {
        this.responseHeaders = responseHeaders;
        this.contentStream = contentStream;
        this.doNotReturnHeaders = doNotReturnHeaders;
        this.protocolVersion = protocolVersion;
        this.transferMode = transferMode;
        this.forceChunked = forceChunked;
        this.fileSize = fileSize;
    }

    public Map<String, Object> getResponseHeaders() {
        return responseHeaders;
    }

    public InputStream getContentStream() {
        return contentStream;
    }

    /**
     * True when the response describes no range of the resource, although the content may start
     * inside it.
     */
    public boolean isDoNotReturnHeaders() {
        return doNotReturnHeaders;
    }

    public ProtocolVersion getProtocolVersion() {
        return protocolVersion;
    }

    public TransferMode getTransferMode() {
        return transferMode;
    }

    public boolean isForceChunked() {
        return forceChunked;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public boolean isPartialContent() {
        return partialContent;
    }

    void setPartialContent(boolean partialContent) {
        this.partialContent = partialContent;
    }

    public boolean isTranscoded() {
        return transcoded;
    }

    void setTranscoded(boolean transcoded) {
        this.transcoded = transcoded;
    }
}
