package com.dalralix.launcher.updater;

import java.io.IOException;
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
        return new HttpResponse(connection.getContentType(), connection.getContentEncoding(), connection.getInputStream());
    }
}
