package org.zensaria.library.online.feed;

public class ITunesPodcastFeedEntryParser {
}
