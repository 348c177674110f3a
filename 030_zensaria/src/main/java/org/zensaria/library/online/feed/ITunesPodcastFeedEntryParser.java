package org.zensaria.library.online.feed;

import com.sun.syndication.feed.module.itunes.EntryInformation;
import com.sun.syndication.feed.module.itunes.ITunes;
import com.sun.syndication.feed.synd.SyndEntry;

import org.zensaria.library.online.metadata.FeedItem;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;

/**
 * Reads the iTunes podcast tags of an entry: author, summary and duration.
 */
public class ITunesPodcastFeedEntryParser implements FeedEntryParser {

    @Override
    public void parseFeedEntry(SyndEntry entry, FeedItem item) {
        EntryInformation info = (EntryInformation) entry.getModule(ITunes.URI);
        if (info == null) {
            return;
        }
        if (ObjectValidator.isEmpty(item.getAuthor()) && ObjectValidator.isNotEmpty(info.getAuthor())) {
            item.setAuthor(StringUtils.trim(info.getAuthor()));
        }
        if (ObjectValidator.isEmpty(item.getDescription()) && ObjectValidator.isNotEmpty(info.getSummary())) {
            item.setDescription(StringUtils.trim(info.getSummary()));
        }
        if (info.getDuration() != null && item.getTechnicalMD().getDuration() == null) {
            item.getTechnicalMD().setDuration(info.getDuration().getMilliseconds() / 1000);
        }
    }
}
