package org.zensaria.library.online.feed;

import com.sun.syndication.feed.synd.SyndEntry;

import org.zensaria.library.online.metadata.FeedItem;

/**
 * Reads one kind of information (plain RSS/Atom, Media RSS, iTunes) of a feed entry into the item.
 * All parsers run on each entry, in order.
 */
public interface FeedEntryParser {

    void parseFeedEntry(SyndEntry entry, FeedItem item);
}
