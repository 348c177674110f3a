/*
 * Builds a WebResourceFeed from a web page by handing its URI to an extractor plugin chosen by the
 * superclass, then turning each returned item into a feed item of the repository's media type.
 * parse drives addResourceItem, which first consults findInCache and, on a miss, calls
 * extractContentUrlViaPlugin and then storeInCache. Items that carry a cache key are kept in a
 * static map keyed by the resource URI string, so every parser instance in the process shares
 * them. A later parse of the same URI reuses the stored item instead of calling the plugin's URL
 * extraction again, and the cleanItemCache methods drop a whole resource or a single item.
 */
package org.zensaria.library.online;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.metadata.InvalidMetadataException;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.metadata.MissingPluginException;
import org.zensaria.library.online.metadata.OnlineResourceParseException;
import org.zensaria.library.online.metadata.WebResourceFeed;
import org.zensaria.library.online.metadata.WebResourceFeedItem;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;

public class WebResourceParser extends AbstractOnlineItemParser
{
	/**
	 * Maps a resource URI string to the items built for it. The synchronized map only guards
	 * single calls such as get, put and remove; the inner HashSets are not synchronized, so the
	 * code that walks or changes them locks on the class, through static synchronized methods or
	 * synchronized(WebResourceParser.class).
	 */
	private static Map<String, Set<CachedItem>> parsedItemsCache = Collections.synchronizedMap(new HashMap<String, Set<CachedItem>>());

	/**
	 * Throws MissingPluginException when no plugin matches the URI, and
	 * OnlineResourceParseException when the plugin throws or returns a null container. Otherwise
	 * it returns the resource, with its items in container order.
	 */
	public WebResourceFeed parse(final URI resourceUrl, OnlineRepository onlineRepository) throws OnlineResourceParseException, MissingPluginException
	{
		this.log.debug(String.format("Parsing web resource '%s'", new Object[] { resourceUrl }));

		WebResourceFeed resource = new WebResourceFeed(onlineRepository.getId());

		// The superclass lookup is filtered by the WEB_RESOURCE repository type, and its result is
		// cast to WebResourceUrlExtractor.
		final WebResourceUrlExtractor suitablePlugin = (WebResourceUrlExtractor)super.findSuitableExtractorPlugin(resourceUrl,
			OnlineRepository.OnlineRepositoryType.WEB_RESOURCE);
		if (suitablePlugin != null)
		{
			WebResourceContainer container = null;
			try
			{
				// The configured maximum is passed to the plugin; the loop below sets no count
				// limit of its own, unlike FeedParser.
				container = suitablePlugin.parseWebResource(resourceUrl, Configuration.getMaxNumberOfItemsForOnlineFeeds().intValue());
			}
			catch (Throwable e)
			{
				// Catching Throwable turns any plugin failure, including Errors, into a parse
				// exception that keeps the original as its cause.
				throw new OnlineResourceParseException(String.format("Unexpected error while invoking plugin (%s): %s",
					new Object[] { suitablePlugin.getExtractorName(), e.getMessage() }), e);
			}
			if (container != null)
			{
				resource.setTitle(StringUtils.trim(container.getTitle()));
				resource.setDomain(resourceUrl.getHost());

				resource.setUsedExtractor(suitablePlugin);

				setContainerThumbnail(resource, container, onlineRepository.getUserEnteredThumbnailUrl());

				if (container.getItems() != null)
				{
					// itemOrder advances only when an item is accepted, so the order numbers have
					// no gaps. If items A, B and C come back and B is rejected, A gets 1 and C
					// gets 2.
					int itemOrder = 1;
					// isAlive is checked on each pass, so clearing it stops the loop and returns
					// the items gathered so far.
					for (int i = 0; (i < container.getItems().size()) && (this.isAlive); i++)
					{
						boolean added = addResourceItem(resourceUrl, resource, onlineRepository.getFileType(), container.getItems().get(i),
							itemOrder, suitablePlugin);
						if (added)
						{
							itemOrder++;
						}
					}
				}
				return resource;
			}
			throw new OnlineResourceParseException(String.format("Plugin %s returned null container", new Object[] { suitablePlugin.getExtractorName() }));
		}
		throw new MissingPluginException(String.format("No plugin for web resource %s has been found.", new Object[] { resourceUrl.toString() }));
	}

	public synchronized void cleanItemCache(String resourceUrl)
	{
		this.log.debug(String.format("Removing all items from parsed items' cache for resource: %s", new Object[] { resourceUrl }));
		parsedItemsCache.remove(resourceUrl);
	}

	/**
	 * Holds both the instance lock and the class lock; the class lock is what matches findInCache
	 * and storeInCache. Matching uses the item's parsed cache key, and the loop stops at the first
	 * match because the set holds at most one entry per key.
	 */
	public synchronized void cleanItemCache(URI resourceUrl, WebResourceFeedItem item)
	{
		synchronized (WebResourceParser.class)
		{
			Set<CachedItem> cItems = parsedItemsCache.get(resourceUrl.toString());
			if (cItems != null)
			{
				Iterator<CachedItem> it = cItems.iterator();
				while (it.hasNext())
				{
					CachedItem cItem = it.next();
					if (cItem.cacheKey.equals(item.getParsedItemCacheKey()))
					{
						this.log.debug(String.format("Removing item with key '%s' from parsedItemsCache cache for resource: %s",
							new Object[] { item.getCacheKey(), resourceUrl.toString() }));
						it.remove();
						break;
					}
				}
			}
		}
	}

	private boolean addResourceItem(URI resourceUrl, WebResourceFeed resource, MediaFileType fileType, WebResourceItem item, int order,
		WebResourceUrlExtractor suitablePlugin)
	{
		// findInCache returns null when the item has no cache key, so such items always go through
		// plugin extraction.
		WebResourceFeedItem resourceItem = findInCache(resourceUrl, item.getCacheKey());
		if (resourceItem != null)
		{
			this.log.debug(String.format("Item with key '%s' already found in the cache, skipping URL extraction", new Object[] { item.getCacheKey() }));

			// The cached object is the one handed out by an earlier parse, so its order is reset
			// to this item's position in the current container.
			if (resourceItem.getOrder() != order)
			{
				resourceItem.setOrder(order);
			}

			if (!resourceItem.isValidEssence())
			{
				this.log.debug(String
					.format("The cached item '%s' had its essence marked as invalid, setting it back to default to re-try essence validation",
						new Object[] { resourceItem.getCacheKey() }));
				resourceItem.setValidEssence(true);
			}

			// Cached items skip the type filter and metadata validation, because they were stored
			// only after passing both.
			resource.getItems().add(resourceItem);
			this.log.debug(String.format("Added cached resource item %s: '%s' (%s)", new Object[] { Integer.valueOf(order), resourceItem.getTitle(),
				resourceItem.getContentUrl() }));
			return true;
		}

		// Order is assigned up front; if the item is rejected, parse reuses the same number for
		// the next item.
		resourceItem = new WebResourceFeedItem(resource, order);
		try
		{
			// A plugin failure drops only this item; the remaining items are still processed.
			extractContentUrlViaPlugin(suitablePlugin, resourceItem, item);
		}
		catch (Throwable e)
		{
			this.log.debug(String.format("Unexpected error during url extractor plugin invocation (%s) for item %s: %s", new Object[] {
				suitablePlugin.getExtractorName(), resourceItem.getTitle(), e.getMessage() }), e);
			return false;
		}
		try
		{
			resourceItem.setDate(item.getReleaseDate());
			resourceItem.setTitle(StringUtils.trim(item.getTitle()));
			resourceItem.setDescription(StringUtils.trim(item.getDescription()));
			if (fileType == resourceItem.getType())
			{
				resourceItem.fillInUnknownEntries();
				resourceItem.validateMetadata();

				// Items without a cache key are added but never cached, so they are re-extracted
				// on every parse.
				if (ObjectValidator.isNotEmpty(item.getCacheKey()))
				{
					resourceItem.setParsedItemCacheKey(item.getCacheKey());
					// Storing happens only after validation, so invalid items never enter the
					// cache. The cache keeps this same instance, so a later reuse changes the
					// order and essence flag of the object that is also in this resource.
					storeInCache(resourceUrl, resourceItem);
					this.log.debug(String.format("Stored item with key '%s' to cache", new Object[] { item.getCacheKey() }));
				}
				this.log.debug(String.format("Added resource item %s: '%s' (%s)", new Object[] { Integer.valueOf(order), resourceItem.getTitle(),
					resourceItem.getContentUrl() }));
				resource.getItems().add(resourceItem);
				return true;
			}
			this.log.debug(String.format("Skipping web resource item '%s' because it's not of type %s", new Object[] { resourceItem.getTitle(),
				fileType }));
			return false;
		}
		catch (InvalidMetadataException e)
		{
			// A metadata failure drops this item; callers see only the false return value.
			this.log.debug(String.format("Cannot add item of web resource %s because of invalid metadata. Message: %s",
				new Object[] { resource.getTitle(), e.getMessage() }));
			return false;
		}
	}

	/**
	 * When the plugin returns null, the item keeps no content URL and a warning is logged. The
	 * additional info is copied only when a URL container comes back.
	 */
	private void extractContentUrlViaPlugin(WebResourceUrlExtractor urlExtractor, WebResourceFeedItem resourceItem, WebResourceItem extractedItem)
		throws Throwable
	{
		ContentURLContainer extractedUrl = urlExtractor.extractItemUrl(extractedItem);
		if (extractedUrl != null)
		{
			resourceItem.applyContentUrlContainer(extractedUrl, urlExtractor);
			resourceItem.getAdditionalInfo().putAll(extractedItem.getAdditionalInfo());
		}
		else
		{
			this.log.warn(String.format("Plugin %s returned no value for resource item '%s'", new Object[] { urlExtractor.getExtractorName(),
				resourceItem.getTitle() }));
		}
	}

	/**
	 * A user-entered thumbnail URL takes priority over the one the container reports. A malformed
	 * container URL leaves the resource without a thumbnail.
	 */
	private void setContainerThumbnail(WebResourceFeed resource, WebResourceContainer container, URL userDefinedThumbnailUrl)
	{
		if (userDefinedThumbnailUrl != null)
		{
			this.log.debug(new StringBuilder().append("Using user defined thumbnail URL: ").append(userDefinedThumbnailUrl.toString()).toString());
			ImageDescriptor thumbnail = new ImageDescriptor(userDefinedThumbnailUrl);
			resource.setThumbnail(thumbnail);
		}
		else if ((container != null) && (ObjectValidator.isNotEmpty(container.getThumbnailUrl())))
		{
			try
			{
				ImageDescriptor thumbnail = new ImageDescriptor(new URL(container.getThumbnailUrl()));
				resource.setThumbnail(thumbnail);
			}
			catch (MalformedURLException e)
			{
				this.log
					.warn(String.format("Malformed url of a web resource thumbnail (%s), skipping this thumbnail", new Object[] { container.getThumbnailUrl() }));
			}
		}
	}

	/**
	 * Does a linear scan of the resource's set for an entry with an equal key. For example, with
	 * entries keyed "a" and "b", the key "b" returns b's item and "c" returns null.
	 */
	protected static synchronized WebResourceFeedItem findInCache(URI resourceUrl, String cacheKey)
	{
		if (cacheKey != null)
		{
			Set<CachedItem> feedItems = parsedItemsCache.get(resourceUrl.toString());
			if (feedItems != null)
			{
				Iterator<CachedItem> iterator = feedItems.iterator();
				while (iterator.hasNext())
				{
					CachedItem cItem = iterator.next();
					if (cItem.cacheKey.equals(cacheKey))
					{
						return cItem.item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Creates the set the first time a URI is stored. Because CachedItem equality looks only at
	 * the key, HashSet.add ignores a second item with an existing key, so the first one stored is
	 * kept.
	 */
	protected static synchronized void storeInCache(URI resourceUrl, WebResourceFeedItem item)
	{
		String feedKey = resourceUrl.toString();
		if (!parsedItemsCache.containsKey(feedKey))
		{
			parsedItemsCache.put(feedKey, new HashSet<CachedItem>());
		}
		parsedItemsCache.get(feedKey).add(new CachedItem(item.getParsedItemCacheKey(), item));
	}

	/**
	 * Pairs a key with an item; equality and hash code use only the key, so the set behaves as a
	 * key-to-item lookup.
	 */
	private static class CachedItem
	{
		final String cacheKey;
		final WebResourceFeedItem item;

		public CachedItem(String cacheKey, WebResourceFeedItem item)
		{
			this.cacheKey = cacheKey;
			this.item = item;
		}

		public int hashCode()
		{
			int result = 1;
			result = 31 * result + (this.cacheKey == null ? 0 : this.cacheKey.hashCode());
			return result;
		}

		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CachedItem other = (CachedItem)obj;
			if (this.cacheKey == null)
			{
				if (other.cacheKey != null)
					return false;
			}
			else if (!this.cacheKey.equals(other.cacheKey))
				return false;
			return true;
		}
	}
}
