package org.zensaria.library.online.metadata;

import org.zensaria.library.online.FeedItemUrlExtractor;

/**
 * A parsed RSS/Atom feed.
 */
public class Feed extends OnlineResourceContainer<FeedItem, FeedItemUrlExtractor> {

    public Feed(Long onlineRepositoryId) {
        super(onlineRepositoryId);
    }
}
