/*
 * Fetches TV episode metadata from thetvdb.com's XML API and copies it into a VideoMetadata.
 * search finds a series id, first by IMDB id and otherwise by name with and then without the year,
 * then requests the episode by season and number and stores that episode's XML. retrieveMetadata
 * must then be called on the same instance: it reads the stored series id and episode XML, fetches
 * the series XML and fills the metadata. The mirror lists are static and filled lazily by search,
 * and each XML or banner request picks one of them at random. Every HTTP fetch goes through
 * retrieveFromUrl, which retries timeouts and 522 responses up to three times.
 */
package org.zensaria.library.local.metadata.extractor.video;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.Imaging;
import org.zensaria.config.Configuration;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.MetadataSourceNotAccessibleException;
import org.zensaria.util.HttpClient;
import org.zensaria.util.HttpConnectionException;
import org.zensaria.util.NumberUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.zensaria.util.XPathUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TheTVDBSourceAdaptor implements SearchSourceAdaptor {

	private static final String MAIN_SERVER_URL = "http://thetvdb.com";
	private static final String API_BASE_CONTEXT = "/api/";

	private static final String APIKEY = "YOUR_TVDB_API_KEY";

	// mirrors retrieved from the service, used for XML and banner requests
	private static List<String> xmlMirrors = new ArrayList<>();
	private static List<String> bannerMirrors = new ArrayList<>();

	private static final Logger log = LoggerFactory.getLogger(TheTVDBSourceAdaptor.class);

	/**
	 * Static and shared by all instances, so every FirstAired value is parsed with this single
	 * pattern.
	 */
	private static final DateFormat firstAiredDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Set by search and read later by getEpisodeDetailsUrl and retrieveMetadata, so its value
	 * carries from one call to the next on the same instance.
	 */
	private String seriesId;
	/**
	 * Raw episode XML kept by getEpisodeDetails so that retrieveMetadata can parse it again
	 * without a second request.
	 */
	private String episodeXML;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zensaria.library.local.metadata.extractor.video.SearchSourceAdaptor#retrieveMetadata
	 * (java.lang.String, org.zensaria.library.local.metadata.VideoMetadata)
	 */
	@Override
	public void retrieveMetadata(String episodeId, VideoMetadata videoMetadata) throws IOException,
			MetadataSourceNotAccessibleException {
		// Needs seriesId and episodeXML from an earlier search on this instance, and mirrors
		// already loaded by setupMirrors, because getSeriesDetails picks an XML mirror.
		String seriesXML = getSeriesDetails(seriesId);
		if (ObjectValidator.isEmpty(seriesXML) || ObjectValidator.isEmpty(episodeXML)) {
			throw new IOException("Series metadata is missing");
		}

		try {
			Node rootSeriesNode = XPathUtil.getRootNode(seriesXML);
			Node seriesNode = XPathUtil.getNode(rootSeriesNode, "Data/Series");

			String actors = XPathUtil.getNodeValue(seriesNode, "Actors");
			videoMetadata.setActors(splitMultiValue(actors));
			videoMetadata.setSeriesName(StringUtils.trim(XPathUtil.getNodeValue(seriesNode, "SeriesName")));
			// Wrapping in a HashSet collapses duplicates, so a Genre value of "|Drama|Drama|"
			// gives a single "Drama".
			videoMetadata.setGenres(new HashSet<>(getPipeSeparatedEntries(XPathUtil.getNodeValue(seriesNode, "Genre"))));

			// now from the episode data
			Node rootEpisodeNode = XPathUtil.getRootNode(episodeXML);
			Node episodeNode = XPathUtil.getNode(rootEpisodeNode, "Data/Episode");

			videoMetadata.setTitle(StringUtils.trim(XPathUtil.getNodeValue(episodeNode, "EpisodeName")));
			videoMetadata.setDirectors(splitMultiValue(XPathUtil.getNodeValue(episodeNode, "Director")));
			videoMetadata.setDescription(StringUtils.trim(XPathUtil.getNodeValue(episodeNode, "Overview")));
			videoMetadata.setDate(getFirstAiredDate(XPathUtil.getNodeValue(episodeNode, "FirstAired")));

			String seasonNumber = StringUtils.trim(XPathUtil.getNodeValue(episodeNode, "SeasonNumber"));
			String episodeNumber = StringUtils.trim(XPathUtil.getNodeValue(episodeNode, "EpisodeNumber"));
			// An empty or missing SeasonNumber or EpisodeNumber gives null rather than zero.
			videoMetadata.setSeasonNumber((ObjectValidator.isNotEmpty(seasonNumber)) ? Integer.valueOf(seasonNumber)
					: null);
			videoMetadata.setEpisodeNumber((ObjectValidator.isNotEmpty(episodeNumber)) ? Integer.valueOf(episodeNumber)
					: null);
			videoMetadata.setRating(StringUtils.trim(XPathUtil.getNodeValue(episodeNode, "Rating")));

			// The TVDB identifier stored is the episode id returned by search, not the series id.
			videoMetadata.addOnlineIdentifier(OnlineDBIdentifier.TVDB, episodeId);

			String imdbId = XPathUtil.getNodeValue(episodeNode, "IMDB_ID");
			if (ObjectValidator.isNotEmpty(imdbId)) {
				videoMetadata.addOnlineIdentifier(OnlineDBIdentifier.IMDB, imdbId.trim());
			}

			if (Configuration.isRetrieveArtFromOnlineSources()) {
				String episodeBannerFile = XPathUtil.getNodeValue(episodeNode, "filename");
				// loadImage returns null on any failure, so missing art leaves the cover unset and
				// does not stop the metadata from being filled.
				videoMetadata.setCoverImage(loadImage(episodeBannerFile));

				// special banner for series coming from the series' metadata
				String seriesPoster = XPathUtil.getNodeValue(seriesNode, "poster");
				// When the series has no poster, the fanart image is used as the series cover
				// instead.
				if (ObjectValidator.isEmpty(seriesPoster)) {
					seriesPoster = XPathUtil.getNodeValue(seriesNode, "fanart");
				}
				videoMetadata.setSeriesCoverImage(loadImage(seriesPoster));
			}
		} catch (XPathExpressionException e) {
			// Only XPath errors are converted here; network errors from getSeriesDetails are
			// thrown earlier, before this try block.
			throw new IOException(String.format(
					"Cannot retrieve metadata for episode %s from tvdb.com, the returned XML is corrupt", episodeId));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zensaria.library.local.metadata.extractor.video.SearchSourceAdaptor#search(org.zensaria
	 * .library.local.metadata.extractor.video.VideoDescription)
	 */
	@Override
	public String search(VideoDescription description) throws IOException, MetadataSourceNotAccessibleException {
		// Must run first, because getEpisodeDetails builds its URL from a random XML mirror.
		setupMirrors();

		String episodeId = null;
		if (description.getImdbId() != null) {
			seriesId = searchByImdbId(description.getImdbId());
		}
		int i = 0;
		// Name matching runs only when the IMDB lookup was skipped or found nothing. With names
		// ["A","B"] and year 2010 it tries "A 2010", then "B 2010", then "A" and "B", and stops at
		// the first series id found.
		if (seriesId == null) {
			// try matching series by the extracted name and year
			while (seriesId == null && i < description.getNames().length) {
				seriesId = searchForSeries(description.getNames()[i++], description.getYear());
			}
			// and if that fails, try again without year
			if (seriesId == null && description.getYear() != null) {
				i = 0;
				while (seriesId == null && i < description.getNames().length) {
					seriesId = searchForSeries(description.getNames()[i++], null);
				}
			}
		}

		if (seriesId != null) {
			episodeId = getEpisodeDetails(seriesId, description.getSeason(), description.getEpisode());
		}

		return episodeId;
	}

	/**
	 * Retrieve all mirrors from tvdb.com - needed to be used for retrieval of series details
	 * 
	 * @throws MetadataSourceNotAccessibleException
	 */
	private static void setupMirrors() throws IOException, MetadataSourceNotAccessibleException {
		// Fetches only while either static list is empty; once both hold entries, every later
		// search on any instance reuses them.
		if (xmlMirrors.isEmpty() || bannerMirrors.isEmpty()) {
			String path = String.format("%s%s%s/mirrors.xml", MAIN_SERVER_URL, API_BASE_CONTEXT, APIKEY);
			try {
				String mirrorsXML = retrieveXMLFromUrl(path);
				if (ObjectValidator.isNotEmpty(mirrorsXML)) {
					Node rootNode = XPathUtil.getRootNode(mirrorsXML);
					NodeList mirrorNodes = XPathUtil.getNodeSet(rootNode, "Mirrors/Mirror");
					log.debug(String.format("Found %s mirror(s)", mirrorNodes.getLength()));
					for (int i = 0; i < mirrorNodes.getLength(); i++) {
						Node mirrorNode = mirrorNodes.item(i);
						// A typemask that is not a number throws NumberFormatException here, which
						// the generic catch below turns into an IOException.
						Integer typeMask = Integer.parseInt(XPathUtil.getNodeValue(mirrorNode, "typemask"));
						String mirrorPath = XPathUtil.getNodeValue(mirrorNode, "mirrorpath");
						// Only the exact values listed are accepted. Typemask 3 or 7 adds the path
						// to both lists, 1 adds it to the XML list only, 2 to the banner list
						// only, and a value such as 5 adds it to neither.
						if (typeMask == 1 || typeMask == 3 || typeMask == 7) {
							xmlMirrors.add(mirrorPath);
						}
						if (typeMask == 2 || typeMask == 3 || typeMask == 7) {
							bannerMirrors.add(mirrorPath);
						}
					}
				} else {
					throw new IOException(
							"Cannot retrieve list of mirrors for tvdb.com, returned document is empty");
				}
			} catch (FileNotFoundException e) {
				throw new IOException("Cannot retrieve list of mirrors for tvdb.com, file not found");
			} catch (MetadataSourceNotAccessibleException e) {
				// Rethrown as it is, so callers can tell an unreachable service apart from a bad
				// mirror document.
				throw e;
			} catch (Exception e) {
				throw new IOException(String.format("Cannot retrieve list of mirrors for tvdb.com: %s", e.getMessage()), e);
			}
		}
	}

	/**
	 * Search for series by given name and optional Year, return the ID of the first item found
	 */
	private String searchForSeries(String seriesName, Integer year) throws IOException {
		if (ObjectValidator.isNotEmpty(seriesName)) {
			String seriesNameSearchString = String.format("%s%s", seriesName,
					(year != null) ? " " + year.toString() : "");
			String seriesSearchPath = String.format("%s%sGetSeries.php?seriesname=%s&language=all", MAIN_SERVER_URL,
					API_BASE_CONTEXT, URLEncoder.encode(seriesNameSearchString, "UTF-8"));
			log.debug(String.format("Searching for series '%s'", seriesNameSearchString));
			return doSearch(seriesSearchPath);
		}
		return null;
	}

	/**
	 * Search for series by given IMDB ID, return the ID of the first item found
	 */
	private String searchByImdbId(String imdbId) throws IOException {
		if (ObjectValidator.isNotEmpty(imdbId)) {
			String languageCode = Configuration.getMetadataPreferredLanguage();
			// Unlike the name search, which asks for all languages, this lookup passes the
			// configured preferred language.
			String searchString = String.format("imdbid=%s&language=%s", imdbId, languageCode);
			String seriesSearchPath = String.format("%s%sGetSeriesByRemoteID.php?%s", MAIN_SERVER_URL, API_BASE_CONTEXT,
					searchString);
			log.debug(String.format("Searching for series by IMDB ID '%s'", imdbId));
			return doSearch(seriesSearchPath);
		}
		return null;
	}

	private String doSearch(String seriesSearchPath) throws IOException {
		try {
			String searchResultXML = retrieveXMLFromUrl(seriesSearchPath);
			if (ObjectValidator.isNotEmpty(searchResultXML)) {
				try {
					Node rootNode = XPathUtil.getRootNode(searchResultXML);
					// An Error element at the root means the service rejected the query, which is
					// treated as a failure rather than as an empty result.
					Node errorNode = XPathUtil.getNode(rootNode, "Error");
					if (errorNode != null) {
						throw new IOException("Cannot retrieve series search results for tvdb.com, an error was returned");
					} else {
						NodeList seriesNodes = XPathUtil.getNodeSet(rootNode, "Data/Series");
						if (seriesNodes != null && seriesNodes.getLength() > 0) {
							log.debug(String.format("Found %s series (or translations), using the first one",
									seriesNodes.getLength()));
							// Only the first match is used, even when several series or
							// translations come back.
							Node seriesNode = seriesNodes.item(0);
							String seriesId = XPathUtil.getNodeValue(seriesNode, "seriesid");
							return seriesId;
						} else {
							log.debug("No series with the name has been found");
						}
					}
				} catch (XPathExpressionException e) {
					throw new IOException(
							"Cannot retrieve series search results for tvdb.com, the returned XML is corrupt");
				}
			} else {
				throw new IOException(
						"Cannot retrieve series search results for tvdb.com, returned document is empty");
			}
		} catch (Exception e) {
			throw new IOException(String.format("Cannot retrieve series search results for tvdb.com: %s",
					e.getMessage()));
		}
		// Reached only when the result document parsed but held no Data/Series nodes.
		return null;
	}

	/**
	 * Make an episode detail request, keep the returned XML and return the ID of the episode
	 * 
	 * @throws MetadataSourceNotAccessibleException
	 */
	private String getEpisodeDetails(String seriesId, int season, int episode) throws IOException,
			MetadataSourceNotAccessibleException {
		String languageCode = Configuration.getMetadataPreferredLanguage();
		log.debug(String.format(
				"Retrieving details of episode (seriesId = %s, season = %s, episode = %s, language = %s)",
				seriesId, season, episode, languageCode));

		try {
			String episodeDetailsPath = getEpisodeDetailsUrl("default", season, episode, languageCode);
			try {
				// A MetadataSourceNotAccessibleException here means the plain fetch failed to
				// connect, which is the signal to retry with DVD ordering.
				this.episodeXML = retrieveXMLFromUrl(episodeDetailsPath);

			} catch (MetadataSourceNotAccessibleException e) {
				// if the episode cannot be retrieved this way, try the dvd ordering
				episodeDetailsPath = getEpisodeDetailsUrl("dvd", season, episode, languageCode);
				// If the DVD ordering also fails, its exception leaves through the
				// MetadataSourceNotAccessibleException catch below unchanged.
				this.episodeXML = retrieveXMLFromUrl(episodeDetailsPath);

			}

			if (ObjectValidator.isNotEmpty(episodeXML)) {
				Node rootNode = XPathUtil.getRootNode(episodeXML);
				// The id is read from the first Data/Episode node; the whole document stays in
				// episodeXML for retrieveMetadata.
				String episodeId = XPathUtil.getNodeValue(rootNode, "Data/Episode/id");
				return episodeId;
			} else {
				throw new IOException("Cannot retrieve episode details, returned document is empty");
			}
		} catch (HttpConnectionException e) {
			throw new IOException(String.format(
					"Cannot retrieve episode details (series = %s, season = %s, episode = %s): %s", seriesId, season,
					episode, e.getMessage()));
		} catch (MetadataSourceNotAccessibleException e){
			throw e;
		} catch (Exception e) {
			throw new IOException(String.format(
					"Cannot retrieve episode details (series = %s, season = %s, episode = %s): %s", seriesId, season,
					episode, e.getMessage()));
		}
	}

	private String getEpisodeDetailsUrl(String ordering, int season, int episode, String languageCode){
		// Uses the seriesId field, not a parameter. For season 2, episode 5 and language "en" the
		// URL ends in /series/<seriesId>/default/2/5/en.xml.
		return String.format("%s%s%s/series/%s/%s/%s/%s/%s.xml", getXMLMirror(), API_BASE_CONTEXT, APIKEY,
				seriesId, ordering, season, episode, languageCode);
	}

	private String getSeriesDetails(String seriesId) throws IOException,
			MetadataSourceNotAccessibleException {
		String languageCode = Configuration.getMetadataPreferredLanguage();
		log.debug(String.format("Retrieving details of series (seriesId = %s, language = %s)", seriesId,
				languageCode));

		try {
			String seriesDetailsPath = String.format("%s%s%s/series/%s/%s.xml", getXMLMirror(), API_BASE_CONTEXT,
					APIKEY, seriesId, languageCode);
			String seriesXML = retrieveXMLFromUrl(seriesDetailsPath);
			return seriesXML;
		} catch (HttpConnectionException e) {
			throw new IOException(String.format("Cannot retrieve series details (series = %s): %s", seriesId,
					e.getMessage()));
		} catch (MetadataSourceNotAccessibleException e){
			throw e;
		} catch (Exception e) {
			throw new IOException(String.format("Cannot retrieve series details (series = %s): %s", seriesId,
					e.getMessage()));
		}
	}

	private String getBannerMirror() {
		// Picks one banner mirror at random for each image, so this needs bannerMirrors to have
		// been filled by setupMirrors beforehand.
		int index = NumberUtils.getRandomInInterval(0, bannerMirrors.size() - 1);
		return bannerMirrors.get(index);
	}

	private String getXMLMirror() {
		int index = NumberUtils.getRandomInInterval(0, xmlMirrors.size() - 1);
		return xmlMirrors.get(index);
	}

	/**
	 * Split the multi-value field (that uses the '|' separator)
	 */
	private List<String> splitMultiValue(String value) {
		if (ObjectValidator.isNotEmpty(value)) {
			// A leading or trailing pipe is removed first, so "|Actor A|Actor B|" becomes ["Actor
			// A","Actor B"]. Empty entries between two pipes, as in "a||b", are kept.
			if (value.startsWith("|")) {
				value = value.substring(1);
			}
			if (value.endsWith("|")) {
				value = value.substring(0, value.length() - 1);
			}
			// Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
			return Arrays.asList(value.split("\\|"));
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Get the date from the FirstAired field
	 */
	private Date getFirstAiredDate(String firstAiredDateString) {
		if (ObjectValidator.isNotEmpty(firstAiredDateString)) {
			try {
				// The trimmed text is parsed as yyyy-MM-dd, so " 2010-05-20 " gives that date in
				// the default time zone; text that cannot be parsed gives null.
				Date firstAiredDate = firstAiredDateFormat.parse(firstAiredDateString.trim());
				return firstAiredDate;
			} catch (ParseException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Get XML string from a file at given url. The file is first read as plain text; if it cannot be parsed, it is
	 * retrieved again and read as a gzipped file.
	 */
	private static String retrieveXMLFromUrl(String url) throws MetadataSourceNotAccessibleException, IOException {
		String xml = null;
		try {
			xml = retrieveFromUrl(() -> HttpClient.retrieveTextFileFromURL(url, "UTF-8"));
		} catch (IOException e) {
			// Any connection failure on the plain-text fetch becomes
			// MetadataSourceNotAccessibleException, which is the signal getEpisodeDetails uses to
			// fall back to DVD ordering.
			throw new MetadataSourceNotAccessibleException("Error connecting to thetvdb.com: " + e.getMessage(), e);
		}

		try {
			// Parsing here only checks that the text is well-formed XML; the parsed node is thrown
			// away.
			XPathUtil.getRootNode(xml);
		} catch (Exception e) {
			log.debug("Retrieved XML cannot be parsed, it might be a gzip file. Trying unzipping it.");
			// The same URL is fetched a second time and decompressed as gzip. Errors from this
			// second fetch stay plain IOExceptions rather than
			// MetadataSourceNotAccessibleException.
			xml = retrieveFromUrl(() -> HttpClient.retrieveGZippedTextFileFromURL(url, "UTF-8"));
			try {
				XPathUtil.getRootNode(xml);
			} catch (Exception innerEx) {
				throw new IOException("Failed to parse retrieved file (even unpacked version)");
			}
		}
		return xml;
	}

	/**
	 * Try to perform retrieval of an external file up to 3 times upon
	 * {@link SocketTimeoutException} or an HTTP 522 status
	 */
	protected static <R> R retrieveFromUrl(UrlRetrievalFunction<R> function) throws IOException {
		IOException lastException = null;
		// Each retried failure replaces lastException, so after three timeouts the third one is
		// thrown. An HttpConnectionException with any status other than 522, or any other
		// IOException, ends the loop at once.
		for (int i = 0; i < 3; i++) {
			try {
				return function.get();
			} catch (SocketTimeoutException e) {
				log.debug("Connection timed out during accessing thetvdb.com");
				lastException = e;
			} catch (HttpConnectionException e) {
				if (e.getStatusCode() == 522) {
					log.debug(e.getMessage());
					lastException = e;
				} else {
					throw e;
				}
			}
		}
		// Can only be reached after three caught failures, so lastException is never null at this
		// point.
		throw lastException;
	}

	/**
	 * Load the banner from a given path
	 */
	private ImageDescriptor loadImage(String bannerFile) {
		if (ObjectValidator.isNotEmpty(bannerFile)) {
			try {
				// Banner paths are relative, so for example "episodes/1/2.jpg" becomes
				// <mirror>/banners/episodes/1/2.jpg.
				String bannerPath = String.format("%s/banners/%s", getBannerMirror(), bannerFile);
				byte[] bannerBytes = retrieveFromUrl(() -> HttpClient.retrieveBinaryFileFromURL(bannerPath));
				// The MIME type is read from the image bytes themselves, not from the file name.
				ImageInfo imageInfo = Imaging.getImageInfo(bannerBytes);
				ImageDescriptor image = new ImageDescriptor(bannerBytes, imageInfo.getMimeType());
				log.debug(String.format("Retrieved banner: %s", bannerPath));
				return image;
			} catch (Exception e) {
				// Any failure, including bytes that are not an image, is logged as a warning and
				// gives null instead of being thrown.
				log.warn(String.format("Cannot retrieve banner: %s", e.getMessage()));
			}
		}
		return null;
	}

	/**
	 * Split multivalue items that come with | separators
	 */
	private List<String> getPipeSeparatedEntries(String list) throws XPathExpressionException {
		if (list != null) {
			// String.split drops trailing empty strings and the filter drops the rest, so
			// "|Drama|Comedy|" gives ["Drama","Comedy"]. Unlike splitMultiValue, it returns an
			// empty list only for null input, and an empty string also yields an empty list.
			String[] values = list.split("\\|");
			return Arrays.stream(values).filter(v -> !v.isEmpty()).collect(Collectors.toList());
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Function used to wrap the retrieval of a file from thetvdb while using retrying
	 */
	@FunctionalInterface
	protected interface UrlRetrievalFunction<R> {
		/**
		 * Declaring HttpConnectionException lets retrieveFromUrl inspect its status code and retry
		 * text, gzip and binary downloads the same way.
		 */
		R get() throws IOException, HttpConnectionException;
	}
}
