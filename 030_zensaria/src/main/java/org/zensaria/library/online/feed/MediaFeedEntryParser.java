/*
 * Fills a feed item from the Media RSS extension of a feed entry, if the entry carries one. The
 * metadata and the media content are taken from the first media group when groups exist, and
 * otherwise from the module itself. When no content is flagged as default, the content is picked
 * by bitrate according to the configured preferred quality. The chosen metadata and content then
 * supply the title, author, thumbnail, content URL and media type. Values already present on the
 * item are mostly kept rather than overwritten.
 */
package org.zensaria.library.online.feed;

import com.sun.syndication.feed.module.mediarss.MediaEntryModule;
import com.sun.syndication.feed.module.mediarss.types.MediaContent;
import com.sun.syndication.feed.module.mediarss.types.MediaGroup;
import com.sun.syndication.feed.module.mediarss.types.Metadata;
import com.sun.syndication.feed.module.mediarss.types.Thumbnail;
import com.sun.syndication.feed.module.mediarss.types.UrlReference;
import com.sun.syndication.feed.synd.SyndEntry;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Comparator;

import org.zensaria.config.Configuration;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.online.PreferredQuality;
import org.zensaria.library.online.metadata.FeedItem;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaFeedEntryParser implements FeedEntryParser {
    private static final Logger log = LoggerFactory.getLogger(MediaFeedEntryParser.class);

    @Override
    public void parseFeedEntry(SyndEntry entry, FeedItem item) {
        // The module is looked up by the Media RSS namespace URI; entries without it leave the
        // item untouched.
        MediaEntryModule module = (MediaEntryModule) entry.getModule("http://search.yahoo.com/mrss/");
        if (module != null) {
            Metadata md = findMetadata(module);

            MediaContent con = findContents(module);

            // Title and author are only filled in when the item has none yet, so values set
            // earlier are kept.
            if (ObjectValidator.isNotEmpty(md.getTitle()) && ObjectValidator.isEmpty(item.getTitle())) {
                item.setTitle(StringUtils.trim(md.getTitle()));
            }
            if (md.getCredits() != null && md.getCredits().length > 0) {
                if (ObjectValidator.isEmpty(item.getAuthor())) {
                    // Only the first credit is used as the author.
                    item.setAuthor(md.getCredits()[0].getName());
                }
            }

            setThumbnail(con, md, item);
            setContentData(con, item);
        }
    }

    /**
     * The first group wins even if the module also has top-level metadata.
     */
    private Metadata findMetadata(MediaEntryModule module) {
        if (module.getMediaGroups() != null && module.getMediaGroups().length > 0) {
            return module.getMediaGroups()[0].getMetadata();
        } else
            return module.getMetadata();
    }

    /**
     * When groups exist and the first group has no contents, the result is null; the module's
     * top-level contents are not consulted in that case.
     */
    private MediaContent findContents(MediaEntryModule module) {
        MediaContent[] availableContents = null;
        if (module.getMediaGroups() != null && module.getMediaGroups().length > 0) {
            MediaGroup mg = module.getMediaGroups()[0];
            if (mg.getContents() != null && mg.getContents().length > 0) {
                if (mg.getDefaultContentIndex() != null) {
                    // An explicit default index in the group returns that content directly,
                    // without looking at default flags or bitrates.
                    return mg.getContents()[mg.getDefaultContentIndex()];
                } else
                    availableContents = mg.getContents();
            }
        } else {
            if (module.getMediaContents() != null && module.getMediaContents().length > 0) {
                availableContents = module.getMediaContents();
            }
        }
        if (availableContents != null) {
            // first one with defaultContent is used
            MediaContent content = findDefaultMediaContent(availableContents);
            if (content == null) {
                // use all media
                MediaContent[] sortedContent = availableContents.clone();
                // sort media by bitrate
                Arrays.sort(sortedContent, new MediaContentComparator());

                PreferredQuality prefQuality = Configuration.getOnlineFeedPreferredQuality();
                if (prefQuality == PreferredQuality.HIGH)
                    return sortedContent[(sortedContent.length - 1)];
                if (prefQuality == PreferredQuality.LOW)
                    return sortedContent[0];
                // Any other preference takes the middle element: with 5 contents index 2 is used,
                // with 4 contents index 2 (the upper of the two middle ones).
                return sortedContent[(sortedContent.length / 2)];
            }
            return content;
        }
        return null;
    }

    private MediaContent findDefaultMediaContent(MediaContent[] contents) {
        for (MediaContent con : contents) {
            if (con.isDefaultContent()) {
                return con;
            }
        }
        return null;
    }

    /**
     * Thumbnails from the chosen metadata are preferred; the content's own metadata is only
     * consulted when the former has none.
     */
    private void setThumbnail(MediaContent con, Metadata md, FeedItem item) {
        Thumbnail[] availableThumbnails = null;
        if (md.getThumbnail() != null && md.getThumbnail().length > 0) {
            availableThumbnails = md.getThumbnail();
        } else if (con != null && con.getMetadata() != null) {
            availableThumbnails = con.getMetadata().getThumbnail();
        }
        if (availableThumbnails != null && availableThumbnails.length > 0) {
            // Defaults to the first thumbnail, then is replaced by the last one whose width and
            // height are both known and at most 160; e.g. for 320x240, 120x90, 160x120 the 160x120
            // one is chosen.
            Thumbnail selectedThumbnail = availableThumbnails[0];
            for (Thumbnail t : availableThumbnails) {
                if (t.getWidth() != null && t.getHeight() != null
                        && t.getWidth().intValue() <= 160
                        && t.getHeight().intValue() <= 160) {
                    selectedThumbnail = t;
                }
            }
            try {
                ImageDescriptor thumbnail = new ImageDescriptor(selectedThumbnail.getUrl().toURL());
                thumbnail.setWidth(selectedThumbnail.getWidth());
                thumbnail.setHeight(selectedThumbnail.getHeight());
                item.setThumbnail(thumbnail);
            } catch (MalformedURLException e) {
                log.warn(String.format(
                        "Malformed url of a media feed thumbnail (%s), skipping this thumbnail",
                        selectedThumbnail.getUrl().toString()));
            }
        }
    }

    /**
     * Only URL references are used. The content URL is set when the item has none or already has
     * the same one, and the media type is only derived when the item has no type yet.
     */
    private void setContentData(MediaContent con, FeedItem item) {
        if (con != null && con.getReference() != null && con.getReference() instanceof UrlReference) {
            String contentUrl = ((UrlReference) con.getReference()).getUrl().toString();
            if (item.getContentUrl() == null || item.getContentUrl().equals(contentUrl)) {
                if (item.getType() == null) {
                    item.setMediaType(con.getType(), contentUrl);
                }
                item.setContentUrl(contentUrl);
            }
        }
    }

    /**
     * Orders contents by ascending bitrate, with contents lacking a bitrate placed before those
     * that have one, so LOW quality may pick one without a bitrate.
     */
    private class MediaContentComparator implements Comparator<MediaContent> {

        @Override
        public int compare(MediaContent o1, MediaContent o2) {
            if (o1.getBitrate() != null && o2.getBitrate() != null)
                return o1.getBitrate().compareTo(o2.getBitrate());
            if (o1.getBitrate() == null)
                return -1;
            return 1;
        }
    }
}
