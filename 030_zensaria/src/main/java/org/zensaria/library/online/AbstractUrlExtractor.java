/*
 * Base class for URL extractor plugins. The static extractItemUrl routes an online item to the
 * feed or web-resource subtype. Subclasses supply extractorMatches and getExtractorName and draw
 * on final helpers for HTTP fetching, decryption, MAC generation and result validation. Each
 * instance owns a Restlet HTTP client that openURL reuses for every request and redirect, and that
 * finalize stops. Equality uses the class name and extractor name, so two instances of one plugin
 * count as the same map key.
 */
package org.zensaria.library.online;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.restlet.Client;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.ClientInfo;
import org.restlet.data.Cookie;
import org.restlet.data.Encoding;
import org.restlet.data.Method;
import org.restlet.data.Protocol;
import org.restlet.data.Status;
import org.zensaria.config.Configuration;
import org.zensaria.external.FFMPEGWrapper;
import org.zensaria.library.online.metadata.FeedItem;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.library.online.metadata.WebResourceFeedItem;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.SecurityUtils;
import org.zensaria.util.StringUtils;
import org.zensaria.util.ZipUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractUrlExtractor {

	/** Timeout in sec for retrieving list of media items */
	protected static final int ITEM_LIST_TIMEOUT_SEC = 30;

	/** Timeout in msec for retrieving a URL of one media item */
	protected static final int URL_EXTRACTION_TIMEOUT_MS = 30 * 1000;

	/**
	 * All subclasses log through a logger named after FeedItemUrlExtractor.
	 */
	protected static final Logger log = LoggerFactory.getLogger(FeedItemUrlExtractor.class);
	private Client restletClient = new Client(Protocol.HTTP);

	/**
	 * Extract item URL for the respective item
	 */
	public static ContentURLContainer extractItemUrl(AbstractUrlExtractor plugin, OnlineItem item) throws Throwable {
		if (plugin != null) {
			// The item is cast to match the plugin kind, so a mismatched pair throws
			// ClassCastException. A null plugin or any other subclass gives null.
			if (plugin instanceof FeedItemUrlExtractor) {
				return ((FeedItemUrlExtractor) plugin).extractUrl((FeedItem) item);
			} else if (plugin instanceof WebResourceUrlExtractor) {
				return ((WebResourceUrlExtractor) plugin).extractItemUrl(((WebResourceFeedItem) item).toContainerItem());
			}
		}
		return null;
	}

	/**
	 * Get the version of the plugin.
	 * 
	 * @return plugin version
	 */
	public int getVersion() {
		return 1;
	}

	/**
	 * Return true if the URL extractor is matching the resource found at URL
	 */
	public boolean extractorMatches(URI webResourceUrl) {
		try {
			// A relative URI makes toURL throw IllegalArgumentException, which is not caught here
			// and reaches the caller.
			return extractorMatches(webResourceUrl.toURL());
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * Return true if the URL extractor is matching the resource found at URL
	 */
	public abstract boolean extractorMatches(URL webResourceUrl);

	/**
	 * Get the name of the plugin
	 */
	public abstract String getExtractorName();

	protected final boolean validate(ContentURLContainer container) {
		// A container that expires, either immediately or at a date, must carry a cache key. For
		// example, expiresImmediately true with a key that ObjectValidator.isEmpty accepts gives
		// false, while a null container passes.
		if (container != null && (container.isExpiresImmediately() || container.getExpiresOn() != null) && ObjectValidator.isEmpty(container.getCacheKey())) {
			log.warn("Online item expires but no cache key has been set");
			return false;
		}
		return true;
	}

	/**
	 * Log a message at DEBUG level
	 * 
	 * @param message
	 *            the message to log, prefixed with the extractor name
	 */
	protected final void log(String message) {
		log.debug(String.format("%s: %s", getExtractorName(), message));
	}

	/**
	 * Return the configured interval used to expire items in online feeds
	 */
	protected final Integer getOnlineFeedExpiryInterval() {
		return Configuration.getOnlineFeedExpiryInterval();
	}

	protected final String generateMAC(String text, String salt, String algorithm) {
		try {
			// Checked exceptions from SecurityUtils are wrapped in RuntimeException so plugin code
			// need not declare them; decrypt and decryptAsHex below do the same.
			return SecurityUtils.generateMacAsHex(salt, text, algorithm);
		} catch (Exception e) {
			throw new RuntimeException(String.format("Error generating MAC: %s", e.getMessage()), e);
		}
	}

	protected final String decryptAES(String hexText, String key, String iv) {
		// Unlike the neighbouring helpers, this one lets exceptions from SecurityUtils.decryptAES
		// propagate unwrapped.
		return SecurityUtils.decryptAES(key, iv, hexText);
	}

	protected final byte[] decrypt(String text, String key, String algorithm) {
		try {
			return SecurityUtils.decrypt(key, text, algorithm);
		} catch (Exception e) {
			throw new RuntimeException(String.format("Error decrypting: %s", e.getMessage()), e);
		}
	}

	protected final String decryptAsHex(String text, String key, String algorithm) {
		try {
			return SecurityUtils.decryptAsHex(key, text, algorithm);
		} catch (Exception e) {
			throw new RuntimeException(String.format("Error decrypting: %s", e.getMessage()), e);
		}
	}

	protected final String openURL(URL url, String userAgent) throws IOException {
		return openURL(url, userAgent, null);
	}

	protected final String openURL(URL url, String userAgent, Map<String, String> cookies) throws IOException {
		return openURL(url, userAgent, null, cookies);
	}

	/**
	 * The public overloads fill in a null referer and null cookies, and each call starts with an
	 * empty set of visited URLs.
	 */
	protected final String openURL(URL url, String userAgent, String referer, Map<String, String> cookies) throws IOException {
		return openURL(url, userAgent, referer, cookies, new HashSet<String>());
	}

	private String openURL(URL url, String userAgent, String referer, Map<String, String> cookies, Set<String> visited) throws IOException {
		// A URL already in the chain stops the walk: if A redirects to B and B back to A, the call
		// returns null at the second A.
		if (!visited.add(url.toString())) {
			return null;
		}
		Request request = new Request(Method.GET, url.toString());
		if (cookies != null) {
			for (Map.Entry<String, String> cookie : cookies.entrySet()) {
				request.getCookies().add(new Cookie(cookie.getKey(), cookie.getValue()));
			}
		}
		// The referrer is set inside this branch, so it is sent only when a user agent is given.
		if (userAgent != null) {
			ClientInfo info = new ClientInfo();
			info.setAgent(userAgent);
			request.setReferrerRef(referer);
			request.setClientInfo(info);
		}

		Response response = restletClient.handle(request);
		// Only 200 OK is read; statuses such as 404 or 204 fall through to null.
		if (Status.SUCCESS_OK.equals(response.getStatus())) {
			return readResponse(response);
		} else if (response.getStatus().isRedirection()) {
			// Redirects are followed recursively; a URL already seen in the chain yields null. The
			// referer and cookies are not sent on the follow-up request.
			return openURL(response.getLocationRef().toUrl(), userAgent, null, null, visited);
		}

		return null;
	}

	protected String readResponse(Response response) throws IOException {
		// Only the first declared content encoding counts. GZIP and ZIP bodies are unpacked as a
		// single file, and every body is decoded as UTF-8 whatever its charset.
		Encoding responseEncoding = response.getEntity().getEncodings().size() > 0 ? response.getEntity().getEncodings().get(0) : null;
		if (responseEncoding == Encoding.GZIP) {
			return StringUtils.readStreamAsString(ZipUtils.unGzipSingleFile(response.getEntity().getStream()), "UTF-8");
		} else if (responseEncoding == Encoding.ZIP) {
			return StringUtils.readStreamAsString(ZipUtils.unZipSingleFile(response.getEntity().getStream()), "UTF-8");
		} else {
			return StringUtils.readStreamAsString(response.getEntity().getStream(), "UTF-8");
		}
	}

	protected final String getFFmpegUserAgent() {
		return FFMPEGWrapper.getFFmpegUserAgent();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashing the name alone stays consistent with equals, which also requires that name to
		// match.
		result = prime * result + ((getExtractorName() == null) ? 0 : getExtractorName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Class names are compared rather than Class objects, so one plugin class loaded by two
		// class loaders still counts as equal.
		if (!getClass().getName().equals(obj.getClass().getName()))
			return false;
		AbstractUrlExtractor other = (AbstractUrlExtractor) obj;
		if (getExtractorName() == null) {
			if (other.getExtractorName() != null)
				return false;
		} else if (!getExtractorName().equals(other.getExtractorName()))
			return false;
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The client is released only when the garbage collector finalizes this object, which the
		// JVM does at no guaranteed time.
		restletClient.stop();
	}
}
