package org.zensaria.library.online.metadata;

import org.zensaria.library.online.WebResourceUrlExtractor;

/**
 * A web resource (a web page listing media) parsed by a plugin.
 */
public class WebResourceFeed extends OnlineResourceContainer<WebResourceFeedItem, WebResourceUrlExtractor> {

    public WebResourceFeed(Long onlineRepositoryId) {
        super(onlineRepositoryId);
    }
}
