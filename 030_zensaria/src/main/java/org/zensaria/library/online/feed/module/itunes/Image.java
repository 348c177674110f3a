package org.zensaria.library.online.feed.module.itunes;

import java.io.Serializable;
import java.net.URL;

/**
 * An im:image of the iTunes store RSS, with its size when given.
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    private final URL url;
    private final Integer width;
    private final Integer height;

    public Image(URL url, Integer width, Integer height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public URL getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
