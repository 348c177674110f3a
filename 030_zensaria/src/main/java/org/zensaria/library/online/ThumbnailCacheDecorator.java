package org.zensaria.library.online;

import org.zensaria.library.entities.CoverImage;

/**
 * Thumbnails of online items, resized, by their URL.
 */
public class ThumbnailCacheDecorator extends OnlineContentCacheDecorator<CoverImage> {

    public ThumbnailCacheDecorator(String name) {
        super(name, 1000);
    }
}
