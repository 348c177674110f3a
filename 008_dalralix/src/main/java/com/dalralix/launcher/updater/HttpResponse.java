package com.dalralix.launcher.updater;

import java.io.InputStream;

/**
 * An opened download: its content type and encoding as the server sent them, and its body.
 */
public final class HttpResponse {
    private final String contentType;
    private final String contentEncoding;
    private final InputStream stream;

    HttpResponse(String contentType, String contentEncoding, InputStream stream) {
        this.contentType = contentType;
        this.contentEncoding = contentEncoding;
        this.stream = stream;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public InputStream getStream() {
        return stream;
    }
}
