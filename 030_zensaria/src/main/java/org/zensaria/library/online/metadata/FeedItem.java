package org.zensaria.library.online.metadata;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An entry of a feed; the links of the entry are kept by their relation for URL extractor plugins.
 */
public class FeedItem extends OnlineContainerItem<Feed> {

    private final Map<String, URL> links = new HashMap<>();

    public FeedItem(Feed feed, int order) {
        super(feed, order);
    }

    public Map<String, URL> getLinks() {
        return links;
    }
}
