/*
 * Shares one background thread that compiles URL extractor plugins among all parsers. Each parser
 * gets a stop flag and helpers that pick a plugin or add login credentials to item URLs. The
 * plugin lookups read the static pluginCompiler field and give an empty set or null until
 * startPluginCompilerThread has set it. Starting and stopping are synchronized on the class, so
 * they never interleave.
 */
package org.zensaria.library.online;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.online.feed.PluginCompilerThread;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.util.HttpUtils;
import org.zensaria.util.ThreadUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common stuff for local and feed content parsers
 *
 */
public abstract class AbstractOnlineItemParser {

	protected final Logger log = LoggerFactory.getLogger(getClass()); // we need to use the instance of a subclass
	protected boolean isAlive = true;
	private static PluginCompilerThread pluginCompiler;

	public static synchronized void startPluginCompilerThread(CountDownLatch pluginsCompiled) {
		// A new thread is started when none exists or the current one's worker has stopped.
		// Otherwise the latch is counted down at once, so a caller awaiting it is not blocked.
		if (pluginCompiler == null || pluginCompiler != null && !pluginCompiler.isWorkerRunning()) {
			pluginCompiler = new PluginCompilerThread(pluginsCompiled);
			pluginCompiler.setName("PluginCompilerThread");
			pluginCompiler.setDaemon(true);
			pluginCompiler.setPriority(Thread.MIN_PRIORITY);
			pluginCompiler.start();
		} else {
			pluginsCompiled.countDown();
		}
	}

	public static synchronized void stopPluginCompilerThread() {
		// Blocks, while holding the class lock, until the old thread has terminated, and only then
		// clears the field.
		stopThread(pluginCompiler);
		pluginCompiler = null;
	}

	public static Set<AbstractUrlExtractor> getListOfPlugins() {
		if (pluginCompiler != null) {
			// Returns the key set of the compiler's extractor map, not a copy.
			return pluginCompiler.getUrlExtractors().keySet();
		}
		return Collections.emptySet();
	}

	/**
	 * Stop the parser
	 */
	public void stopParsing() {
		isAlive = false;
	}

	/**
	 * Start the parser and reset the isAlive flag
	 */
	public void startParsing() {
		isAlive = true;
	}

	protected AbstractUrlExtractor findSuitableExtractorPlugin(URI feedUrl, OnlineRepository.OnlineRepositoryType type) {
		if (pluginCompiler != null && pluginCompiler.getUrlExtractors() != null) {
			// The first entry in the map's iteration order wins when its registered repository
			// type equals type and its extractorMatches accepts the URL. A plugin that throws is
			// logged at debug level and skipped.
			for (Map.Entry<AbstractUrlExtractor, OnlineRepository.OnlineRepositoryType> urlExtractorEntry : pluginCompiler.getUrlExtractors().entrySet()) {
				AbstractUrlExtractor urlExtractor = urlExtractorEntry.getKey();
				try {
					if (urlExtractorEntry.getValue() == type && urlExtractor.extractorMatches(feedUrl)) {
						log.debug(String.format("Found matching url extractor (%s) for resource %s", urlExtractor.getExtractorName(), feedUrl));
						return urlExtractor;
					}
				} catch (Exception e) {
					log.debug(String.format("Unexpected error during url extractor plugin matching (%s): %s", urlExtractor.getExtractorName(), e.getMessage()));
				}
			}
			return null;
		}
		return null;
	}

	protected void alterUrlsWithCredentials(String[] credentials, OnlineItem onlineItem) {
		// credentials[0] is the user name and credentials[1] the password. A null array leaves the
		// item untouched, and the thumbnail is rewritten only when it has a URL.
		if (credentials != null) {
			String contentUrl = onlineItem.getContentUrl();
			onlineItem.setContentUrl(getCredentialAlteredUrl(contentUrl, credentials));
			if (onlineItem.getThumbnail() != null && onlineItem.getThumbnail().getImageUrl() != null) {
				URL thumbnailUrl = onlineItem.getThumbnail().getImageUrl();
				onlineItem.getThumbnail().setImageUrl(getCredentialAlteredUrl(thumbnailUrl, credentials));
			}
		}
	}

	private String getCredentialAlteredUrl(String urlString, String[] credentials) {
		try {
			// URLs that already carry credentials, or that cannot be parsed, are returned as they
			// were.
			if (urlString != null && HttpUtils.getCredentialsFormUrl(urlString) == null) {
				URL url = new URL(urlString);
				try {
					String query = url.getQuery() != null ? "?" + url.getQuery() : "";
					String port = url.getPort() != -1 ? ":" + url.getPort() : "";
					return new URL(String.format("%s://%s:%s@%s%s%s%s", url.getProtocol(), encodeUserInfo(credentials[0]), encodeUserInfo(credentials[1]), url.getHost(), port, url.getPath(), query)).toString();
				} catch (MalformedURLException e) {
					log.warn("Cannot construct secure content URL: " + e.getMessage());
					return urlString;
				}
			} else {
				return urlString;
			}
		} catch (MalformedURLException e) {
			return urlString;
		}
	}

	private static String encodeUserInfo(String value) {
		// A '+' left by the encoder is rewritten to %20, the percent form of a space.
		return value == null ? null : HttpUtils.urlEncode(value).replace("+", "%20");
	}

	private URL getCredentialAlteredUrl(URL url, String[] credentials) {
		if (url != null) {
			try {
				return new URL(getCredentialAlteredUrl(url.toString(), credentials));
			} catch (MalformedURLException e) {
				log.warn("Cannot construct secure content URL: " + e.getMessage());
				return url;
			}
		} else {
			return url;
		}
	}

	private static void stopThread(PluginCompilerThread thread) {
		if (thread != null) {
			thread.stopWorker();
			// Polls every 100 ms with no timeout, so a thread that never ends keeps the caller
			// waiting indefinitely.
			while (thread.isAlive()) {
				ThreadUtils.currentThreadSleep(100);
			}
		}
	}
}
