package com.dalralix.launcher.updater;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * An address (http, https or file), and the addresses of the paths relative to it.
 */
public final class UrlResolver {
    private final String url;

    public UrlResolver(String url) {
        this.url = url;
    }

    public URL getUrl() throws MalformedURLException {
        return new URL(url);
    }

    /**
     * The path resolved against this address; an absolute address stays as it is. A base without
     * a trailing slash counts as a directory.
     */
    public URL resolve(String path) throws MalformedURLException {
        String base = url.endsWith("/") ? url : url + "/";
        return new URL(new URL(base), path);
    }
}
