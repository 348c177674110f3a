/*
 * Downloads an RSS/Atom feed, parses it with ROME and builds a Feed of the entries that match the
 * repository's media type. parse fetches the feed through parseFeedStream, sets the title, domain
 * and thumbnail, then passes each entry to addEntryToFeed. addEntryToFeed runs every
 * FeedEntryParser on a new FeedItem, lets an extractor plugin apply a content URL when one is
 * found, filters by type, validates the item and applies the credentials taken from the feed URL.
 * The number of accepted items is capped by configuration.
 */
package org.zensaria.library.online.feed;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.feed.synd.SyndImage;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.metadata.InvalidMetadataException;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.AbstractOnlineItemParser;
import org.zensaria.library.online.ContentURLContainer;
import org.zensaria.library.online.FeedItemUrlExtractor;
import org.zensaria.library.online.metadata.Feed;
import org.zensaria.library.online.metadata.FeedItem;
import org.zensaria.library.online.metadata.OnlineResourceParseException;
import org.zensaria.util.HttpClient;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.UnicodeReader;
import org.zensaria.util.ZipUtils;
import org.xml.sax.InputSource;

public class FeedParser extends AbstractOnlineItemParser
{
	/**
	 * The parsers run in this order on the same FeedItem, so a later parser can overwrite fields
	 * set by an earlier one.
	 */
	private static final FeedEntryParser[] entryParsers = { new BasicFeedEntryParser(), new MediaFeedEntryParser(), new ITunesPodcastFeedEntryParser(),
			new ITunesRssFeedEntryParser() };
	public static final String DEFAULT_LINK_NAME = "default";
	public static final String THUMBNAIL_LINK_NAME = "thumbnail";

	public Feed parse(URL feedUrl, OnlineRepository onlineRepository) throws OnlineResourceParseException
	{
		this.log.debug(String.format("Parsing feed '%s'", new Object[] { feedUrl }));

		Feed feed = new Feed(onlineRepository.getId());
		try
		{
			// The credentials are read from the feed URL here and applied later, through
			// alterUrlsWithCredentials, to each accepted item.
			String[] credentials = HttpUtils.getCredentialsFormUrl(feedUrl.toString());

			SyndFeed syndfeed = parseFeedStream(feedUrl);

			feed.setTitle(StringUtils.trim(syndfeed.getTitle()));
			feed.setDomain(feedUrl.getHost());

			setFeedThumbnail(feed, feedUrl, syndfeed, onlineRepository.getUserEnteredThumbnailUrl());

			List<SyndEntry> entries = syndfeed.getEntries();
			int maxFeedItemsToRetrieve;
			// A value of -1 means no limit. For example, a setting of 10 with 25 entries stops
			// after 10 accepted items, while -1 allows all 25.
			if (Configuration.getMaxNumberOfItemsForOnlineFeeds().intValue() != -1)
			{
				maxFeedItemsToRetrieve = Configuration.getMaxNumberOfItemsForOnlineFeeds().intValue();
			}
			else {
				maxFeedItemsToRetrieve = entries.size();
			}
			// The plugin may be null, in which case items keep the URLs the entry parsers found.
			// toURI can throw URISyntaxException, which is reported as an
			// OnlineResourceParseException below.
			FeedItemUrlExtractor suitablePlugin = (FeedItemUrlExtractor)super.findSuitableExtractorPlugin(feedUrl.toURI(),
				OnlineRepository.OnlineRepositoryType.FEED);
			feed.setUsedExtractor(suitablePlugin);

			int itemOrder = 1;
			// The limit counts accepted items, not entries examined, so rejected entries do not
			// use up the cap.
			for (int i = 0; (i < entries.size()) && (itemOrder <= maxFeedItemsToRetrieve) && (this.isAlive); i++)
			{
				boolean added = addEntryToFeed(feed, feedUrl, onlineRepository.getFileType(), entries.get(i), itemOrder, credentials, suitablePlugin);
				if (added)
				{
					itemOrder++;
				}
			}
		}
		catch (FeedException e)
		{
			throw new OnlineResourceParseException(String.format(
				"Error during feed parsing, provided URL probably doesn't point to a valid RSS/Atom feed. Message: %s", new Object[] { e.getMessage() }), e);
		}
		catch (IOException e)
		{
			throw new OnlineResourceParseException(String.format("Error during feed reading. Message: %s", new Object[] { e.getMessage() }), e);
		}
		catch (URISyntaxException e)
		{
			throw new OnlineResourceParseException(String.format("Cannot parse the feed URL. Message: %s", new Object[] { e.getMessage() }), e);
		}

		return feed;
	}

	/**
	 * Tries a chain of parses on the same downloaded bytes: a plain InputSource, then a
	 * UnicodeReader for byte-order-mark handling, then a gunzipped stream, first plain and then
	 * through a UnicodeReader.
	 */
	private SyndFeed parseFeedStream(URL feedUrl) throws IOException, FeedException
	{
		SyndFeedInput input = new SyndFeedInput();

		byte[] feedBytes = HttpClient.retrieveBinaryFileFromURL(feedUrl.toString());
		InputStream feedStream = new ByteArrayInputStream(feedBytes);
		try
		{
			return input.build(new InputSource(feedStream));
		}
		catch (FeedException e)
		{
			// Logs the first 100 characters of the bytes, decoded as UTF-8, to help diagnose the
			// failure.
			this.log.debug(new StringBuilder().append("Failed feed sample: ").append(StringUtils.trimWithEllipsis(new String(feedBytes, "UTF-8"), 100)).toString());
			try
			{
				this.log.debug(String.format("Feed failed parsing (%s), trying BOM detection", new Object[] { e.getMessage() }));
				// A ByteArrayInputStream with no mark resets to its start, so each attempt
				// re-reads the full bytes.
				feedStream.reset();
				return input.build(new UnicodeReader(feedStream, "UTF-8"));
			}
			catch (FeedException e1)
			{
				try
				{
					this.log.debug(String.format("BOM Feed failed parsing (%s), trying unzipping it", new Object[] { e1.getMessage() }));

					feedStream.reset();
					InputStream unzipped = ZipUtils.unGzipSingleFile(feedStream);
					try
					{
						return input.build(new InputSource(unzipped));
					}
					catch (FeedException e2)
					{
						unzipped.reset();
						return input.build(new UnicodeReader(unzipped, "UTF-8"));
					}
				}
				catch (IOException e2)
				{
					// If gunzipping fails with an IOException, the first FeedException is
					// rethrown, so the caller sees the original parse error. A FeedException from
					// the unzipped attempts propagates unchanged.
					throw e;
				}
			}
		}
		catch (IllegalArgumentException e)
		{
			this.log.debug(new StringBuilder().append("Failed feed sample: ").append(StringUtils.trimWithEllipsis(new String(feedBytes, "UTF-8"), 100)).toString());
			// The IllegalArgumentException is wrapped so that parse reports it as a feed parse
			// error.
			throw new FeedException(e.getMessage(), e);
		}
	}

	private boolean addEntryToFeed(Feed feed, URL feedUrl, MediaFileType fileType, SyndEntry entry, int order, String[] credentials,
		FeedItemUrlExtractor suitablePlugin)
	{
		// Order is assigned before the entry is accepted; a rejected entry's number is reused by
		// the next one.
		FeedItem feedItem = new FeedItem(feed, order);
		try
		{
			for (FeedEntryParser entryParser : entryParsers)
			{
				entryParser.parseFeedEntry(entry, feedItem);
			}
			if (suitablePlugin != null)
			{
				try
				{
					extractContentUrlViaPlugin(suitablePlugin, feedItem);
				}
				catch (Throwable e)
				{
					this.log.debug(String.format("Unexpected error during url extractor plugin invocation (%s) for item %s: %s", new Object[] {
						suitablePlugin.getExtractorName(), feedItem.getTitle(), e.getMessage() }), e);
					// A plugin failure drops only this entry.
					return false;
				}
			}
			if (fileType == feedItem.getType())
			{
				feedItem.fillInUnknownEntries();
				feedItem.validateMetadata();

				// Credentials are applied only after the type check and validation pass.
				alterUrlsWithCredentials(credentials, feedItem);
			}
			else
			{
				this.log.debug(String.format("Skipping feed item '%s' because it's not of type %s", new Object[] { feedItem.getTitle(), fileType }));
				return false;
			}
		}
		catch (InvalidMetadataException e)
		{
			this.log.debug(String.format("Cannot add feed entry of feed %s because of invalid metadata. Message: %s", new Object[] { feed.getTitle(),
				e.getMessage() }));
			return false;
		}

		this.log.debug(String.format("Added feed item %s: '%s' (%s)", new Object[] { Integer.valueOf(order), feedItem.getTitle(), feedItem.getContentUrl() }));
		feed.getItems().add(feedItem);
		return true;
	}

	private void extractContentUrlViaPlugin(FeedItemUrlExtractor urlExtractor, FeedItem feedItem) throws Throwable
	{
		ContentURLContainer extractedUrl = urlExtractor.extractUrl(feedItem);
		if (extractedUrl != null)
		{
			feedItem.applyContentUrlContainer(extractedUrl, urlExtractor);
		}
		else
			this.log.warn(String.format("Plugin %s returned no value for resource item '%s'", new Object[] { urlExtractor.getExtractorName(),
				feedItem.getTitle() }));
	}

	protected void setFeedThumbnail(Feed feed, URL feedUrl, SyndFeed syndfeed, URL userDefinedThumbnailUrl)
	{
		if (userDefinedThumbnailUrl != null)
		{
			this.log.debug(new StringBuilder().append("Using user defined thumbnail URL: ").append(userDefinedThumbnailUrl.toString()).toString());
			feed.setThumbnail(new ImageDescriptor(userDefinedThumbnailUrl));
		}
		else
		{
			SyndImage image = syndfeed.getImage();
			if ((image != null) && (ObjectValidator.isNotEmpty(image.getUrl())))
				try
				{
					String imageUrl = image.getUrl();
					if (!imageUrl.startsWith("http"))
					{
						imageUrl = new URL(feedUrl, imageUrl).toString();
					}
					ImageDescriptor thumbnail = new ImageDescriptor(new URL(imageUrl));
					feed.setThumbnail(thumbnail);
				}
				catch (MalformedURLException e)
				{
					this.log.warn(String.format("Malformed url of a feed thumbnail (%s), skipping this thumbnail", new Object[] { image.getUrl() }));
				}
		}
	}
}
