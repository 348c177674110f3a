package org.zensaria.delivery.resource.transcode;

import java.io.InputStream;

/**
 * A transcoded stream and its size; the size is null while it is not known.
 */
public class StreamDescriptor {

    private final InputStream stream;
    private final Long fileSize;

    public StreamDescriptor(InputStream stream, Long fileSize) {
        this.stream = stream;
        this.fileSize = fileSize;
    }

    public InputStream getStream() {
        return stream;
    }

    public Long getFileSize() {
        return fileSize;
    }
}
