/*
 * Mutable holder that URL extractor plugins fill with the resolved content URL and its companions:
 * thumbnail, media kind, expiry, cache key, live flag and user agent.
 * AbstractUrlExtractor.validate rejects a container that expires, through expiresImmediately or an
 * expiresOn date, without a cache key.
 */
package org.zensaria.library.online;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.zensaria.library.metadata.MediaFileType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class stores relevant stuff to extracted URL - including a cache key, for how long this URL should be used, type of media, etc.
 * 
 */
public class ContentURLContainer {

	private static final Logger log = LoggerFactory.getLogger(ContentURLContainer.class);
	private String contentUrl;
	/**
	 * Kept as text and parsed on every getThumbnailUrl call; a malformed value is logged at debug
	 * level and read as null.
	 */
	private String thumbnailUrl;
	/**
	 * VIDEO unless an extractor sets another kind.
	 */
	private MediaFileType fileType = MediaFileType.VIDEO;
	/**
	 * Either this date or expiresImmediately marks the URL as expiring, which makes a cache key
	 * mandatory for validation.
	 */
	private Date expiresOn;
	private boolean expiresImmediately = false;
	private String cacheKey;
	private boolean live = false;
	private String userAgent;

	public String getContentUrl() {
		return contentUrl;
	}

	public URL getThumbnailUrl() {
		try {
			return thumbnailUrl != null ? new URL(thumbnailUrl) : null;
		} catch (MalformedURLException e) {
			log.debug("Cannot parse thumbnail URL: " + e.getMessage());
			return null;
		}
	}

	public MediaFileType getFileType() {
		return fileType;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setFileType(MediaFileType fileType) {
		this.fileType = fileType;
	}

	public Date getExpiresOn() {
		return expiresOn;
	}

	public void setExpiresOn(Date expiresIn) {
		this.expiresOn = expiresIn;
	}

	public boolean isExpiresImmediately() {
		return expiresImmediately;
	}

	public void setExpiresImmediately(boolean expiresImmediately) {
		this.expiresImmediately = expiresImmediately;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ContentURLContainer [");
		// Null fields are omitted while both booleans are always printed. A container with only a
		// content URL therefore prints as ContentURLContainer [fileType=VIDEO, contentUrl=u,
		// expiresImmediately=false, live=false, ].
		if (fileType != null) {
			builder.append("fileType=").append(fileType).append(", ");
		}
		if (contentUrl != null) {
			builder.append("contentUrl=").append(contentUrl).append(", ");
		}
		if (thumbnailUrl != null) {
			builder.append("thumbnailUrl=").append(thumbnailUrl).append(", ");
		}
		if (expiresOn != null) {
			builder.append("expiresOn=").append(expiresOn).append(", ");
		}
		builder.append("expiresImmediately=").append(expiresImmediately).append(", ");
		if (cacheKey != null) {
			builder.append("cacheKey=").append(cacheKey).append(", ");
		}
		builder.append("live=").append(live).append(", ");
		if (userAgent != null) {
			builder.append("userAgent=").append(userAgent);
		}
		builder.append("]");
		return builder.toString();
	}
}
