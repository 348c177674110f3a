/*
 * Base class for plugins that read a web page: subclasses implement extractItems and extractUrl,
 * and the final methods parseWebResource and extractItemUrl run those calls through a
 * PluginExecutionProcessor with a time limit. The item listing limit comes from
 * getExtractItemsTimeout in seconds, and URL extraction uses URL_EXTRACTION_TIMEOUT_MS. An
 * extracted URL is returned only when validate accepts it.
 */
package org.zensaria.library.online;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.zensaria.config.Configuration;

public abstract class WebResourceUrlExtractor extends AbstractUrlExtractor
{
	public final WebResourceContainer parseWebResource(final URI resourceUrl, final int maxItemsToRetrieve)
		throws Throwable
	{
		log("Starting parsing resource: " + resourceUrl);

		PluginExecutionProcessor<WebResourceContainer> processor = new PluginExecutionProcessor<WebResourceContainer>()
		{
			protected WebResourceContainer executePluginMethod()
			{
				return WebResourceUrlExtractor.this.extractItems(resourceUrl, maxItemsToRetrieve);
			}
		};
		// The timeout converts seconds to milliseconds: a subclass that returns 20 gets 20000 ms.
		int pluginTimeout = getExtractItemsTimeout() * 1000;
		WebResourceContainer result = processor.execute(pluginTimeout);

		return result;
	}

	public final ContentURLContainer extractItemUrl(final WebResourceItem item)
		throws Throwable
	{
		log("Starting extraction of url for item: " + item.getTitle());

		PluginExecutionProcessor<ContentURLContainer> processor = new PluginExecutionProcessor<ContentURLContainer>()
		{
			protected ContentURLContainer executePluginMethod()
			{
				return WebResourceUrlExtractor.this.extractUrl(item, Configuration.getOnlineFeedPreferredQuality());
			}
		};
		int pluginTimeout = URL_EXTRACTION_TIMEOUT_MS;
		ContentURLContainer result = processor.execute(pluginTimeout);

		// validate runs even on a null result; a null or rejected result makes the method return
		// null.
		boolean valid = validate(result);

		if ((result != null) && (valid))
		{
			log("Finished extraction of url: " + result.toString());
		}
		else
		{
			log("Finished extraction of url: no result");
			result = null;
		}

		return result;
	}

	/**
	 * Subclasses may override this to give item listing more or less time.
	 */
	protected int getExtractItemsTimeout()
	{
		return ITEM_LIST_TIMEOUT_SEC;
	}

	/**
	 * Converts the URI to a URL for the abstract overload. A conversion failure is raised as a
	 * RuntimeException.
	 */
	protected WebResourceContainer extractItems(URI resourceUrl, int maxFeedItemsToRetrieve)
	{
		try
		{
			return extractItems(resourceUrl.toURL(), maxFeedItemsToRetrieve);
		}
		catch (MalformedURLException e)
		{
			throw new RuntimeException(String.format("Cannot convert URI %s to URL", new Object[] { resourceUrl.toString() }), e);
		}
	}

	protected abstract WebResourceContainer extractItems(URL resourceUrl, int maxFeedItemsToRetrieve);

	protected abstract ContentURLContainer extractUrl(WebResourceItem item, PreferredQuality requestedQuality);
}
