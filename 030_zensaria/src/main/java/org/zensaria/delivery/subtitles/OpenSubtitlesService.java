/*
 * Finds and downloads subtitles from opensubtitles.org for a video, with two caches in front of
 * the client. One cache holds search results keyed by hash, IMDB id and languages, and the other
 * holds subtitle bytes keyed by subtitle file id. getInstance builds one shared instance and hands
 * the metadata cache to the client as well. findSubtitle answers only from the metadata cache; on
 * a miss it starts a search and returns null, so a result can surface only on a later call.
 * shutdown logs the client out before shutting both caches down.
 */
package org.zensaria.delivery.subtitles;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenSubtitlesService {

	private static final Logger log = LoggerFactory.getLogger(OpenSubtitlesService.class);
	private static OpenSubtitlesService instance;

	private final OpenSubtitlesCacheDecorator<OpenSubtitlesEntry> subtitlesMetadataCache;
	private final OpenSubtitlesCacheDecorator<byte[]> subtitlesCache;
	private final OpenSubtitlesClient openSubtitlesClient;

	protected OpenSubtitlesService(OpenSubtitlesClient openSubtitlesClient,
	        OpenSubtitlesCacheDecorator<OpenSubtitlesEntry> subtitlesMetadataCache,
	        OpenSubtitlesCacheDecorator<byte[]> subtitlesCache) {
		this.openSubtitlesClient = openSubtitlesClient;
		this.subtitlesMetadataCache = subtitlesMetadataCache;
		this.subtitlesCache = subtitlesCache;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the same metadata cache
	 * object goes to both the client and this service.
	 */
	public static synchronized OpenSubtitlesService getInstance() {
		if (instance == null) {
			OpenSubtitlesCacheDecorator<OpenSubtitlesEntry> subtitlesMetadataCache = new OpenSubtitlesCacheDecorator<OpenSubtitlesEntry>("subtitles_metadata");
			OpenSubtitlesCacheDecorator<byte[]> subtitlesCache = new OpenSubtitlesCacheDecorator<byte[]>("subtitles");
			instance = new OpenSubtitlesService(new OpenSubtitlesClient(subtitlesMetadataCache),
			        subtitlesMetadataCache, subtitlesCache);
		}
		return instance;
	}

	public OpenSubtitlesEntry findSubtitle(Video video) {
		// Anything other than enabled local media with at least one preferred language gets null
		// without touching the cache or the network.
		if (video.isLocalMedia() && openSubtitlesEnabled() && !getPreferredLanguages().isEmpty()) {
			String cacheKey = cacheKey(video);
			OpenSubtitlesEntry cachedMetadata = getMetadataCache().retrieve(cacheKey);

			if (cachedMetadata != null) {
				// OpenSubtitlesEntry.NULL marks a key that was already looked up with no hit, so
				// the search is not repeated and the caller sees null.
				return cachedMetadata.equals(OpenSubtitlesEntry.NULL) ? null : cachedMetadata;
			}

			try {
				// This method returns null after a search whatever the search finds; only the
				// metadata cache check above can return an entry.
				openSubtitlesClient.search(video, cacheKey, getPreferredLanguages());
				return null;
			} catch (Exception e) {
				// Search failures are logged and count as no subtitle.
				log.warn("Could not search subtitles on opensubtitles.org: " + e.getMessage(), e);
				return null;
			}
		} else {
			return null;
		}
	}

	public byte[] fetchSubtitle(OpenSubtitlesEntry subtitleMetadata) {
		String cacheKey = subtitleMetadata.getSubtitleFileId();
		byte[] cachedSub = getSubtitlesCache().retrieve(cacheKey);

		if (cachedSub != null) {
			return cachedSub;
		}

		try {
			byte[] downloadedSubs = openSubtitlesClient.downloadSubtitles(subtitleMetadata);
			// Only successful downloads are stored; a failure returns null and is tried again on
			// the next call.
			getSubtitlesCache().store(cacheKey, downloadedSubs);
			return downloadedSubs;
		} catch (Exception e) {
			log.warn("Could not download subtitle file from opensubtitles.org: " + e.getMessage(), e);
			return null;
		}

	}

	public String generateHash(File file) throws IOException {
		log.debug("Generating hash code for opensubtitles.org for file " + file.getName());
		return OpenSubtitlesHasher.computeHash(file);
	}

	public void cleanCaches() {
		subtitlesMetadataCache.evictAll();
		subtitlesCache.evictAll();
	}

	public void shutdown() {
		// The client is logged out first, while both caches are still up.
		openSubtitlesClient.logOut();
		subtitlesMetadataCache.shutdown();
		subtitlesCache.shutdown();
	}

	/**
	 * if there is no IMDB identifier default value of "none" is used
	 */
	private String cacheKey(Video video) {
		// Example: hash abc with no IMDB id and languages eng, cze gives "abc-none-" followed by
		// the languages joined with "-", so changing the language list yields a new key and a
		// fresh search.
		String imdbId = video.getOnlineIdentifiers().get(OnlineDBIdentifier.IMDB);
		return String.format("%s-%s-%s", video.getOpenSubtitlesHash(), imdbId != null ? imdbId : "none",
		        CollectionUtils.listToCSV(getPreferredLanguages(), "-", true));
	}

	protected boolean openSubtitlesEnabled() {
		return Configuration.isUseOpenSubtitles();
	}

	protected List<String> getPreferredLanguages() {
		return Configuration.getSubtitlesPreferredLanguages();
	}

	protected OpenSubtitlesCacheDecorator<OpenSubtitlesEntry> getMetadataCache() {
		return subtitlesMetadataCache;
	}

	protected OpenSubtitlesCacheDecorator<byte[]> getSubtitlesCache() {
		return subtitlesCache;
	}

}
