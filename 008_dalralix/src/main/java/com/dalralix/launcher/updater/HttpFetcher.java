package com.dalralix.launcher.updater;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one path below a base address. It asks for the packed forms the JNLP download
 * protocol knows (pack200-gzip, gzip); the caller unpacks by the encoding that comes back.
 */
public final class HttpFetcher {
    private static final int TIMEOUT = 30000;

    private final UrlResolver base;
    private final String path;

    public HttpFetcher(UrlResolver base, String path) {
        this.base = base;
        this.path = path;
    }

    /**
     * @param referer the address of the JNLP that names the download
     */
    public HttpResponse open(String referer) throws IOException {
        URL url = base.resolve(path);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        if (connection instanceof HttpURLConnection) {
            connection.setRequestProperty("Accept-Encoding", "pack200-gzip,gzip");
            if (referer != null) {
                connection.setRequestProperty("Referer", referer);
            }
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Cannot download " + url + ", HTTP " + code);
            }
        }
        return new HttpResponse(connection.getContentType(), connection.getContentEncoding(), new BodyStream(connection.getInputStream()));
    }

    /**
     * The body of the response. It is no FilterInputStream, so the pack200 unpacker does not look
     * through it at the connection's streams, which the JDK drops once the body is read.
     */
    private static final class BodyStream extends InputStream {
        private final InputStream body;

        BodyStream(InputStream body) {
            this.body = body;
        }

        @Override
        public int read() throws IOException {
            return body.read();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return body.read(buffer, offset, length);
        }

        @Override
        public int available() throws IOException {
            return body.available();
        }

        @Override
        public void close() throws IOException {
            body.close();
        }
    }
}
