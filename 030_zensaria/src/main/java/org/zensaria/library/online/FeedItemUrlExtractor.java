package org.zensaria.library.online;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.zensaria.config.Configuration;
import org.zensaria.library.online.metadata.FeedItem;

/**
 * Subclasses extract the content URL of an item represented as a feed item. The preferred quality setting is passed as a parameter, in case the plugin should
 * retrieve a particular quality/resolution of item.
 * 
 */
public abstract class FeedItemUrlExtractor extends AbstractUrlExtractor {

	/**
	 * Extract the item URL for the respective item. The extraction is done within timeout specified by AbstractUrlExtractor.URL_EXTRACTION_TIMEOUT_MS
	 */
	public final ContentURLContainer extractUrl(FeedItem feedItem) throws Throwable {
		log("Starting extraction of url for item: " + feedItem.getTitle());
		// The links are copied so the extra "thumbnail" entry does not modify the feed item. That
		// entry replaces any link already named "thumbnail" and may map to null.
		final Map<String, URL> links = new HashMap<String, URL>(feedItem.getLinks());
		if (feedItem.getThumbnail() != null) {
			links.put("thumbnail", feedItem.getThumbnail().getImageUrl());
		}

		// The plugin runs with the timeout given by URL_EXTRACTION_TIMEOUT_MS.
		ContentURLContainer result = new PluginExecutionProcessor<ContentURLContainer>() {
			@Override
			protected ContentURLContainer executePluginMethod() {
				return extractUrl(links, Configuration.getOnlineFeedPreferredQuality());
			}
		}.execute(URL_EXTRACTION_TIMEOUT_MS);

		// A result that fails validation is discarded, just like a missing result.
		boolean valid = validate(result);
		if (result != null && valid) {
			log("Finished extraction of url: " + result.toString());
			return result;
		} else {
			log("Finished extraction of url: no result");
			return null;
		}
	}

	/**
	 * Extract URL of the stream
	 * 
	 * @param links
	 *            map of the item's links, plus one called 'thumbnail' if the item has a thumbnail
	 * @param preferredQuality
	 *            preferred stream quality
	 */
	protected abstract ContentURLContainer extractUrl(Map<String, URL> links, PreferredQuality preferredQuality);
}
