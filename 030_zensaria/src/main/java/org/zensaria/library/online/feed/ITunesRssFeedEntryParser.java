package org.zensaria.library.online.feed;

import com.sun.syndication.feed.synd.SyndEntry;

import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.online.feed.module.itunes.ITunesRssModule;
import org.zensaria.library.online.feed.module.itunes.Image;
import org.zensaria.library.online.metadata.FeedItem;
import org.zensaria.util.ObjectValidator;

/**
 * Reads the tags of the iTunes store RSS (im: namespace): name, artist, release date, the largest
 * image up to 160 pixels as thumbnail, and the preview's duration.
 */
public class ITunesRssFeedEntryParser implements FeedEntryParser {

    @Override
    public void parseFeedEntry(SyndEntry entry, FeedItem item) {
        ITunesRssModule module = (ITunesRssModule) entry.getModule(ITunesRssModule.URI);
        if (module == null) {
            return;
        }
        if (ObjectValidator.isNotEmpty(module.getName())) {
            item.setTitle(module.getName());
        }
        if (ObjectValidator.isNotEmpty(module.getArtist())) {
            item.setAuthor(module.getArtist());
        }
        if (module.getReleaseDate() != null) {
            item.setDate(module.getReleaseDate());
        }
        Image selected = null;
        for (Image image : module.getImages()) {
            if (selected == null || (image.getHeight() != null && image.getHeight() <= 160
                    && (selected.getHeight() == null || selected.getHeight() > 160
                    || selected.getHeight() < image.getHeight()))) {
                selected = image;
            }
        }
        if (selected != null && item.getThumbnail() == null) {
            ImageDescriptor thumbnail = new ImageDescriptor(selected.getUrl());
            thumbnail.setWidth(selected.getWidth());
            thumbnail.setHeight(selected.getHeight());
            item.setThumbnail(thumbnail);
        }
        if (module.getDuration() != null && item.getTechnicalMD().getDuration() == null) {
            // the preview duration is given in milliseconds
            item.getTechnicalMD().setDuration(module.getDuration().longValue() / 1000);
        }
    }
}
