/*
 * Copies the common fields of a ROME SyndEntry into a FeedItem: author, published date, trimmed
 * title, one enclosure and named links. FeedParser runs it first among its entry parsers on the
 * same item.
 */
package org.zensaria.library.online.feed;

import com.sun.syndication.feed.synd.SyndEnclosure;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndLink;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.zensaria.library.online.metadata.FeedItem;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasicFeedEntryParser
  implements FeedEntryParser
{
  private static final Logger log = LoggerFactory.getLogger(BasicFeedEntryParser.class);

  public void parseFeedEntry(SyndEntry entry, FeedItem item)
  {
    item.setAuthor(entry.getAuthor());
    item.setDate(entry.getPublishedDate());
    item.setTitle(StringUtils.trim(entry.getTitle()));
    setEnclosureInfo(entry, item);

    setLinks(entry, item);
  }

  private void setEnclosureInfo(SyndEntry entry, FeedItem item)
  {
    if ((entry.getEnclosures() != null) && (entry.getEnclosures().size() > 0))
    {
      boolean validEnclosureFound = false;

      // Stops at the first enclosure that yields a media type. Each enclosure tried overwrites the
      // content URL and size, so if none yields a type, the last enclosure's values remain.
      for (int i = 0; (i < entry.getEnclosures().size()) && (!validEnclosureFound); i++)
      {
        SyndEnclosure en = (SyndEnclosure)entry.getEnclosures().get(i);

        item.setContentUrl(en.getUrl());
        // A length of 0 is stored as an unknown size, null.
        item.getTechnicalMD().setFileSize(en.getLength() != 0L ? Long.valueOf(en.getLength()) : null);
        item.setMediaType(en.getType(), item.getContentUrl());

        if (item.getType() != null)
        {
          validEnclosureFound = true;
        }
      }
    }
  }

  private void setLinks(SyndEntry entry, FeedItem item)
  {
    List<SyndLink> links = entry.getLinks();

    // When the entry has no link list, its single link is stored under the "default" key.
    if ((links == null) || (links.size() <= 0))
    {
      if (ObjectValidator.isNotEmpty(entry.getLink()))
        addLinkToItem(item, entry.getLink(), "default");
    }
    else
    {
      for (SyndLink link : links)
      {
        // The key is the link's rel, then its type, then "default". For example, a link with no
        // rel and type "text/html" is stored under "text/html".
        String key = link.getRel();
        if (ObjectValidator.isEmpty(key)) {
          key = link.getType();
        }
        if (ObjectValidator.isEmpty(key)) {
          key = "default";
        }
        addLinkToItem(item, link.getHref(), key);
      }
    }
  }

  /**
   * Hrefs that java.net.URL rejects, such as relative ones with no protocol, are skipped with a
   * debug log.
   */
  private void addLinkToItem(FeedItem item, String url, String key) {
    try {
      item.getLinks().put(key, new URL(url));
    } catch (MalformedURLException e) {
      log.debug(String.format("Invalid link href URL (%s), skipping", new Object[] { url }));
    }
  }
}
