package org.zensaria.library.online.feed;

public interface FeedEntryParser {
}
