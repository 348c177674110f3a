/*
 * Holds the application's settings as string key/value pairs and exposes them through static typed
 * getters and setters. A static initializer builds the ConfigStorage backend from a class named in
 * ApplicationSettings. The first getter call copies every stored value into an in-memory map, and
 * later reads are served from that map. Each getter parses its raw string into a boolean, number,
 * enum, list or map, and returns a fixed default when ObjectValidator finds the value empty. Each
 * setter turns its argument into a string and passes it to storeConfigValue, which updates the map
 * first and then writes to storage. The two id getters generate and persist a random value the
 * first time they find none.
 */
package org.zensaria.config;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.RandomStringUtils;
import org.zensaria.ApplicationSettings;
import org.zensaria.library.online.PreferredQuality;
import org.zensaria.licensing.LicensingManager;
import org.zensaria.profile.DeliveryQuality;
import org.zensaria.restlet.RestletServer;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Config values of the application.
 */
public class Configuration {

	private static final Logger log = LoggerFactory.getLogger(Configuration.class);
	
	/**
	 * Keys under which each value is persisted. These strings are what storage holds, so renaming
	 * one makes earlier stored values unreachable and its getter falls back to the default.
	 */
	private static final String ZENSARIA_ID = "zensaria_id";
	private static final String DATABASE_UPDATE_ID = "db_update_id";
	
	private static final String SEARCH_HIDDEN_FILES = "search_hidden_files";
	private static final String SEARCH_FOR_UPDATED_FILES = "search_updated_files";
	private static final String RETRIEVE_ART_FROM_ONLINE_SOURCES = "retireve_art_from_online_sources";
	private static final String BOUND_NIC_NAME = "bound_nic_name";
	private static final String TRANSCODING_ENABLED = "transcoding_enabled";
	private static final String TRANSCODING_FOLDER = "transcoding_folder";
	private static final String TRANSCODING_THREADS = "transcoding_threads";
	private static final String TRANSCODING_DOWNMIX_TO_STEREO = "transcoding_downmix_to_stereo";
	private static final String TRANSCODING_BEST_QUALITY = "transcoding_best_quality";
	private static final String REPOSITORY_AUTOMATIC_CHECK = "repository_automatic_check";
	private static final String METADATA_GENERATE_LOCAL_THUMBNAIL_VIDEO = "metadata_generate_local_thumbnail";
	private static final String METADATA_GENERATE_LOCAL_THUMBNAIL_IMAGE = "metadata_generate_local_thumbnail_image";
	private static final String METADATA_PREFERRED_LANGUAGE = "metadata_preferred_language";
	private static final String METADATA_USE_ORIGINAL_TITLE = "metadata_use_original_title";
	private static final String BROWSE_MENU_ITEM_OPTIONS = "browse_menu_item_options";
	private static final String BROWSE_MENU_SHOW_CATEGORY_NAME_IF_TRANSPARENT = "browse_menu_show_parent";
	private static final String BROWSE_MENU_SHOW_VIDEO_RATING = "browse_menu_show_video_rating";
	private static final String BROWSE_MENU_PREFERRED_LANGUAGE = "browse_menu_preferred_language";
	private static final String CONSOLE_PREFERRED_LANGUAGE = "console_preferred_language";
	private static final String ONLINE_FEED_MAX_NUMBER_OF_ITEMS = "online_feed_max_num_items";
	private static final String ONLINE_FEED_EXPIRY_INTERVAL = "online_feed_expiry_interval";
	private static final String ONLINE_FEED_PREFERRED_QUALITY = "online_feed_prefered_quality";
	private static final String CUSTOMER_LICENSE = "customer_license";
	private static final String REMOTE_PREFERRED_DELIVERY_QUALITY = "remote_preferred_quality";
	private static final String REMOTE_ENABLE_PORT_FORWARDING = "enable_port_forwarding";
	private static final String REMOTE_EXTERNAL_ADDRESS = "remote_external_address";
	private static final String REMOTE_EXTERNAL_PORT = "remote_external_port";
	private static final String REMOTE_EXTERNAL_SSL_PORT = "remote_external_ssl_port";
	private static final String CONSOLE_SECURITY_PIN = "console_security_pin";
	private static final String CONSOLE_CHECK_FOR_UPDATES = "console_check_for_updates";
	private static final String BROWSE_MENU_DYNAMIC_CATEGORIES_NUMBER = "browse_menu_dyn_cat_number";
	private static final String SUBTITLES_PREFERRED_LANGUAGE = "subtitles_preferred_language";
	private static final String SUBTITLES_ENABLED = "subtitles_enabled";
	private static final String SUBTITLES_HARDSUBS_ENABLED = "subtitles_hardsubs_enabled";
	private static final String SUBTITLES_EXTRACT_EMBEDDED = "subtitles_extract_embedded";
	private static final String SUBTITLES_SUBS_CHARENC = "subtitles_character_encoding";
	private static final String SUBTITLES_SUBS_GUESS_CHARENC = "subtitles_guess_character_encoding";
	private static final String SUBTITLES_HARDSUBS_FONT_NAME = "subtitles_font_name";
	private static final String SUBTITLES_HARDSUBS_FONT_SIZE = "subtitles_font_size";
	private static final String SUBTITLES_HARDSUBS_FONT_COLOR = "subtitles_font_color";
	private static final String SUBTITLES_EMBEDDED_DEFAULT_FALLBACK = "subtitles_embedded_default_fallback";
	private static final String RENDERER_ENABLED_BY_DEFAULT = "renderer_enabled_default";
	private static final String BROWSE_FILTER_OUT_SERIES = "browse_filter_out_series";
	private static final String STACKING_ENABLED = "stacking_enabled";
	private static final String MUX_ALL_AUDIO_TRACKS = "mux_all_audio_tracks";
	private static final String AUDIO_PREFERRED_LANGUAGE = "audio_preferred_language";
	private static final String AUDIO_PREFERRED_MULTICHANNEL = "audio_preferred_multichannel";
	private static final String USE_OPEN_SUBTITLES = "use_open_subtitles";
	private static final String TRAKT_TV_ENABLED = "trakttv_enabled";
	private static final String TRAKT_TV_AUTH_TOKEN = "trakttv_auth_token";
	private static final String TRAKT_TV_REFRESH_TOKEN = "trakttv_refresh_token";
	private static final String INCLUDE_VIRTUAL_FOLDERS = "include_virtual_folders";
	
	/**
	 * Lazily filled copy of every stored value. It is null until the first successful load, and it
	 * is reset to null when a load throws so that the next access tries again. Only getCache
	 * assigns it.
	 */
	private static Map<String, String> cache;
	/**
	 * Backend chosen by instantiateStorage from the configuration_storage_class setting. The
	 * initial bulk read and every setter's write go through it.
	 */
	private static ConfigStorage storage;

	static {
		// Runs once when the class is loaded. Storage is therefore set, or left null after a
		// logged failure, before any getter can run.
		instantiateStorage();
	}

	/**
	 * Synchronized on the class so that two first callers cannot both load storage; getZensariaId
	 * holds the same monitor. Values are read only once: nothing in this class reloads them after
	 * a successful load, so later changes made directly in storage are not seen.
	 */
	private static synchronized Map<String, String> getCache() {
		if (cache == null) {
			try {
				Map<String, String> currentValues = storage.readAllConfigurationValues();
				// The copy goes into a synchronized HashMap so that getters and storeConfigValue
				// can read and write it from many threads without holding the class lock.
				cache = Collections.synchronizedMap(new HashMap<String, String>());
				for (Map.Entry<String, String> configEntry : currentValues.entrySet()) {
					cache.put(configEntry.getKey(), configEntry.getValue());
				}
			} catch (Exception e) {
				cache = null;
				log.warn("Couldn't access the config values", e);
				return new HashMap<String, String>();
			}
		}
		return cache;
	}

	/**
	 * Typical boolean getter. Boolean.valueOf yields true only for "true" in any letter case, so a
	 * stored "yes" or "1" reads as false. A value ObjectValidator treats as empty gives the
	 * default, which is false here.
	 */
	public static boolean isSearchHiddenFiles() {
		String value = getCache().get(SEARCH_HIDDEN_FILES);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	/**
	 * Boolean setters store Boolean.toString output, "true" or "false". A value set here therefore
	 * reads back unchanged rather than as the default.
	 */
	public static void setSearchHiddenFiles(boolean search) {
		storeConfigValue(SEARCH_HIDDEN_FILES, Boolean.toString(search));
	}

	/**
	 * Same pattern with a default of true: an unset key reads as true, but any non-empty value
	 * other than "true" reads as false.
	 */
	public static boolean isSearchUpdatedFiles() {
		String value = getCache().get(SEARCH_FOR_UPDATED_FILES);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setSearchUpdatedFiles(boolean search) {
		storeConfigValue(SEARCH_FOR_UPDATED_FILES, Boolean.toString(search));
	}

	public static boolean isRetrieveArtFromOnlineSources() {
		String value = getCache().get(RETRIEVE_ART_FROM_ONLINE_SOURCES);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setRetrieveArtFromOnlineSources(boolean retrieve) {
		storeConfigValue(RETRIEVE_ART_FROM_ONLINE_SOURCES, Boolean.toString(retrieve));
	}

	/**
	 * String getters like this one map an empty stored value, which the matching setter writes to
	 * clear it, back to null.
	 */
	public static String getBoundNICName() {
		String value = getCache().get(BOUND_NIC_NAME);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	/**
	 * Null or empty input is stored as "" rather than removed, so the key stays in storage while
	 * the getter reports null.
	 */
	public static void setBoundNICName(String name) {
		if (ObjectValidator.isEmpty(name)) {
			storeConfigValue(BOUND_NIC_NAME, "");
		} else {
			storeConfigValue(BOUND_NIC_NAME, name);
		}
	}

	/**
	 * Defaults to true, so transcoding is on until a stored value other than "true" turns it off.
	 */
	public static boolean isTranscodingEnabled() {
		String value = getCache().get(TRANSCODING_ENABLED);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setTranscodingEnabled(boolean transcode) {
		storeConfigValue(TRANSCODING_ENABLED, Boolean.toString(transcode));
	}

	/**
	 * Resolution order: the stored folder; then the "zensaria.defaultTranscodeFolder" system
	 * property, if it names an existing file; then java.io.tmpdir. The property is checked on
	 * every call.
	 */
	public static String getTranscodingFolder() {
		String value = getCache().get(TRANSCODING_FOLDER);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			String defaultTranscodeLocation = System.getProperty("zensaria.defaultTranscodeFolder");
			if ((defaultTranscodeLocation != null) && FileUtils.fileExists(defaultTranscodeLocation)) {
				return defaultTranscodeLocation;
			} else {
				return System.getProperty("java.io.tmpdir");
			}
		}
	}

	/**
	 * Empty input stores java.io.tmpdir explicitly rather than "". After that,
	 * getTranscodingFolder returns the stored path and no longer consults the
	 * "zensaria.defaultTranscodeFolder" property.
	 */
	public static void setTranscodingFolder(String folder) {
		if (ObjectValidator.isEmpty(folder)) {
			storeConfigValue(TRANSCODING_FOLDER, System.getProperty("java.io.tmpdir"));
		} else {
			storeConfigValue(TRANSCODING_FOLDER, folder);
		}
	}

	/**
	 * Returns either the literal "auto" or the decimal text of a thread count. Callers must handle
	 * both forms, since the value is not parsed here.
	 */
	public static String getTranscodingThreads() {
		String value = getCache().get(TRANSCODING_THREADS);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return "auto";
		}
	}

	/**
	 * A null count stores "auto": setTranscodingThreads(null) followed by getTranscodingThreads()
	 * gives "auto", while 4 gives "4". There is no range check, so 0 or a negative count is stored
	 * as given.
	 */
	public static void setTranscodingThreads(Integer threads) {
		if (threads == null) {
			storeConfigValue(TRANSCODING_THREADS, "auto");
		} else {
			storeConfigValue(TRANSCODING_THREADS, threads.toString());
		}
	}

	public static boolean isTranscodingDownmixToStereo() {
		String value = getCache().get(TRANSCODING_DOWNMIX_TO_STEREO);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setTranscodingDownmixToStereo(boolean retrieve) {
		storeConfigValue(TRANSCODING_DOWNMIX_TO_STEREO, Boolean.toString(retrieve));
	}

	public static boolean isTranscodingBestQuality() {
		String value = getCache().get(TRANSCODING_BEST_QUALITY);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setTranscodingBestQuality(boolean bestQuality) {
		storeConfigValue(TRANSCODING_BEST_QUALITY, Boolean.toString(bestQuality));
	}

	public static boolean isAutomaticLibraryRefresh() {
		String value = getCache().get(REPOSITORY_AUTOMATIC_CHECK);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setAutomaticLibraryRefresh(boolean autoRefresh) {
		storeConfigValue(REPOSITORY_AUTOMATIC_CHECK, Boolean.toString(autoRefresh));
	}

	public static boolean isGenerateLocalThumbnailForVideos() {
		String value = getCache().get(METADATA_GENERATE_LOCAL_THUMBNAIL_VIDEO);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setGenerateLocalThumbnailForVideos(boolean generate) {
		storeConfigValue(METADATA_GENERATE_LOCAL_THUMBNAIL_VIDEO, Boolean.toString(generate));
	}

	public static boolean isGenerateLocalThumbnailForImages() {
		String value = getCache().get(METADATA_GENERATE_LOCAL_THUMBNAIL_IMAGE);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setGenerateLocalThumbnailForImages(boolean generate) {
		storeConfigValue(METADATA_GENERATE_LOCAL_THUMBNAIL_IMAGE, Boolean.toString(generate));
	}

	/**
	 * Defaults to "en". Because setMetadataPreferredLanguage stores "en" for empty input, this key
	 * does not read back blank after a set.
	 */
	public static String getMetadataPreferredLanguage() {
		String value = getCache().get(METADATA_PREFERRED_LANGUAGE);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return "en";
		}
	}

	public static void setMetadataPreferredLanguage(String languageCode) {
		if (ObjectValidator.isEmpty(languageCode)) {
			storeConfigValue(METADATA_PREFERRED_LANGUAGE, "en");
		} else {
			storeConfigValue(METADATA_PREFERRED_LANGUAGE, languageCode);
		}
	}

	public static boolean isMetadataUseOriginalTitle() {
		String value = getCache().get(METADATA_USE_ORIGINAL_TITLE);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setMetadataUseOriginalTitle(boolean useOriginalTitle) {
		storeConfigValue(METADATA_USE_ORIGINAL_TITLE, Boolean.toString(useOriginalTitle));
	}

	/**
	 * The stored text is one comma-separated string that CollectionUtils.CSVToMap turns back into
	 * a map. When it is unset, the immutable Collections.emptyMap() is returned, so callers must
	 * not add to the result.
	 */
	public static Map<String, String> getBrowseMenuItemOptions() {
		String value = getCache().get(BROWSE_MENU_ITEM_OPTIONS);
		if (ObjectValidator.isNotEmpty(value)) {
			return CollectionUtils.CSVToMap(value, ",");
		} else {
			return Collections.emptyMap();
		}
	}

	/**
	 * Null stores "", which the getter then reads as unset and answers with an empty map.
	 */
	public static void setBrowseMenuItemOptions(Map<String, String> itemsMap) {
		if (itemsMap != null) {
			storeConfigValue(BROWSE_MENU_ITEM_OPTIONS, CollectionUtils.mapToCSV(itemsMap, ",", true));
		} else {
			storeConfigValue(BROWSE_MENU_ITEM_OPTIONS, "");
		}
	}

	public static String getBrowseMenuPreferredLanguage() {
		String value = getCache().get(BROWSE_MENU_PREFERRED_LANGUAGE);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return "en";
		}
	}

	public static void setBrowseMenuPreferredLanguage(String languageCode) {
		if (ObjectValidator.isEmpty(languageCode)) {
			storeConfigValue(BROWSE_MENU_PREFERRED_LANGUAGE, "en");
		} else {
			storeConfigValue(BROWSE_MENU_PREFERRED_LANGUAGE, languageCode);
		}
	}

	public static void setBrowseMenuShowNameOfParentCategory(boolean showTitle) {
		storeConfigValue(BROWSE_MENU_SHOW_CATEGORY_NAME_IF_TRANSPARENT, Boolean.toString(showTitle));
	}

	public static boolean isBrowseMenuShowNameOfParentCategory() {
		String value = getCache().get(BROWSE_MENU_SHOW_CATEGORY_NAME_IF_TRANSPARENT);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setBrowseMenuShowVideoRatingInTitle(boolean showRating) {
		storeConfigValue(BROWSE_MENU_SHOW_VIDEO_RATING, Boolean.toString(showRating));
	}

	public static boolean isBrowseMenuShowVideoRatingInTitle() {
		String value = getCache().get(BROWSE_MENU_SHOW_VIDEO_RATING);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	/**
	 * Unlike the browse menu and metadata languages, no default applies here: an unset or cleared
	 * value returns null.
	 */
	public static String getConsolePreferredLanguage() {
		String value = getCache().get(CONSOLE_PREFERRED_LANGUAGE);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	public static void setConsolePreferredLanguage(String languageCode) {
		if (ObjectValidator.isEmpty(languageCode)) {
			storeConfigValue(CONSOLE_PREFERRED_LANGUAGE, "");
		} else {
			storeConfigValue(CONSOLE_PREFERRED_LANGUAGE, languageCode);
		}
	}

	/**
	 * The stored text is parsed on each call. A stored value that is not a valid integer makes
	 * Integer.parseInt throw NumberFormatException instead of falling back to 20.
	 */
	public static Integer getMaxNumberOfItemsForOnlineFeeds() {
		String value = getCache().get(ONLINE_FEED_MAX_NUMBER_OF_ITEMS);
		if (ObjectValidator.isNotEmpty(value)) {
			return Integer.parseInt(value);
		} else {
			return 20;
		}
	}

	/**
	 * Null stores the default "20" explicitly. Other values, including zero or negatives, are
	 * stored as given.
	 */
	public static void setMaxNumberOfItemsForOnlineFeeds(Integer number) {
		if (number == null) {
			storeConfigValue(ONLINE_FEED_MAX_NUMBER_OF_ITEMS, "20");
		} else {
			storeConfigValue(ONLINE_FEED_MAX_NUMBER_OF_ITEMS, number.toString());
		}
	}

	public static Integer getOnlineFeedExpiryInterval() {
		String value = getCache().get(ONLINE_FEED_EXPIRY_INTERVAL);
		if (ObjectValidator.isNotEmpty(value)) {
			return Integer.parseInt(value);
		} else {
			return 24;
		}
	}

	/**
	 * Null, zero or a negative value is replaced by "24": -5 stores "24", while 48 stores "48".
	 * The getter itself does no such check.
	 */
	public static void setOnlineFeedExpiryInterval(Integer hours) {
		if ((hours == null) || (hours <= 0)) {
			storeConfigValue(ONLINE_FEED_EXPIRY_INTERVAL, "24");
		} else {
			storeConfigValue(ONLINE_FEED_EXPIRY_INTERVAL, hours.toString());
		}
	}

	/**
	 * The stored name must match a PreferredQuality constant exactly. Any other non-empty text
	 * makes valueOf throw IllegalArgumentException.
	 */
	public static PreferredQuality getOnlineFeedPreferredQuality() {
		String value = getCache().get(ONLINE_FEED_PREFERRED_QUALITY);
		if (ObjectValidator.isNotEmpty(value)) {
			return PreferredQuality.valueOf(value);
		} else {
			return PreferredQuality.MEDIUM;
		}
	}

	/**
	 * Stores the constant's toString text, which the getter reads back with valueOf. Quality must
	 * not be null, or toString throws NullPointerException before anything is stored.
	 */
	public static void setOnlineFeedPreferredQuality(PreferredQuality quality) {
		storeConfigValue(ONLINE_FEED_PREFERRED_QUALITY, quality.toString());
	}

	public static String getCustomerLicense() {
		String value = getCache().get(CUSTOMER_LICENSE);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	public static void setCustomerLicense(String licenseBody) {
		if (ObjectValidator.isEmpty(licenseBody)) {
			storeConfigValue(CUSTOMER_LICENSE, "");
		} else {
			storeConfigValue(CUSTOMER_LICENSE, licenseBody);
		}
	}

	/**
	 * Null when no pin is set; setConsoleSecurityPin clears it by storing "".
	 */
	public static String getConsoleSecurityPin() {
		String value = getCache().get(CONSOLE_SECURITY_PIN);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	public static void setConsoleSecurityPin(String password) {
		if (ObjectValidator.isEmpty(password)) {
			storeConfigValue(CONSOLE_SECURITY_PIN, "");
		} else {
			storeConfigValue(CONSOLE_SECURITY_PIN, password);
		}
	}

	/**
	 * Same enum rule as getOnlineFeedPreferredQuality, but with DeliveryQuality.QualityType as the
	 * type and MEDIUM as the default.
	 */
	public static DeliveryQuality.QualityType getRemotePreferredDeliveryQuality() {
		String value = getCache().get(REMOTE_PREFERRED_DELIVERY_QUALITY);
		if (ObjectValidator.isNotEmpty(value)) {
			return DeliveryQuality.QualityType.valueOf(value);
		} else {
			return DeliveryQuality.QualityType.MEDIUM;
		}
	}

	public static boolean isRemotePortForwardingEnabled() {
		String value = getCache().get(REMOTE_ENABLE_PORT_FORWARDING);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setRemotePortForwardingEnabled(boolean enable) {
		storeConfigValue(REMOTE_ENABLE_PORT_FORWARDING, Boolean.toString(enable));
	}

	/**
	 * Quality must not be null, since its toString text is what gets stored and later parsed with
	 * valueOf.
	 */
	public static void setRemotePreferredDeliveryQuality(DeliveryQuality.QualityType quality) {
		storeConfigValue(REMOTE_PREFERRED_DELIVERY_QUALITY, quality.toString());
	}

	public static String getRemoteExternalAddress() {
		String value = getCache().get(REMOTE_EXTERNAL_ADDRESS);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	public static void setRemoteExternalAddress(String address) {
		if (ObjectValidator.isEmpty(address)) {
			storeConfigValue(REMOTE_EXTERNAL_ADDRESS, "");
		} else {
			storeConfigValue(REMOTE_EXTERNAL_ADDRESS, address);
		}
	}

	/**
	 * The default comes from RestletServer.getCdsHttpPort() on each call. Until a port is stored,
	 * this therefore tracks whatever port the server reports.
	 */
	public static int getRemoteExternalPort() {
		String value = getCache().get(REMOTE_EXTERNAL_PORT);
		if (ObjectValidator.isNotEmpty(value)) {
			return Integer.parseInt(value);
		} else {
			return RestletServer.getCdsHttpPort();
		}
	}

	/**
	 * Null stores the server's current HTTP port as a fixed number, so later changes to that port
	 * are no longer followed.
	 */
	public static void setRemoteExternalPort(Integer port) {
		if (port == null) {
			storeConfigValue(REMOTE_EXTERNAL_PORT, Integer.toString(RestletServer.getCdsHttpPort()));
		} else {
			storeConfigValue(REMOTE_EXTERNAL_PORT, port.toString());
		}
	}

	/**
	 * Follows the same rules as getRemoteExternalPort, using getCdsHttpsPort for the default.
	 */
	public static int getRemoteExternalSSLPort() {
		String value = getCache().get(REMOTE_EXTERNAL_SSL_PORT);
		if (ObjectValidator.isNotEmpty(value)) {
			return Integer.parseInt(value);
		} else {
			return RestletServer.getCdsHttpsPort();
		}
	}

	/**
	 * Null stores the current HTTPS port as a fixed number, as setRemoteExternalPort does for
	 * HTTP.
	 */
	public static void setRemoteExternalSSLPort(Integer port) {
		if (port == null) {
			storeConfigValue(REMOTE_EXTERNAL_SSL_PORT, Integer.toString(RestletServer.getCdsHttpsPort()));
		} else {
			storeConfigValue(REMOTE_EXTERNAL_SSL_PORT, port.toString());
		}
	}

	public static boolean isConsoleCheckForUpdatesEnabled() {
		String value = getCache().get(CONSOLE_CHECK_FOR_UPDATES);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setConsoleCheckForUpdatesEnabled(boolean check) {
		storeConfigValue(CONSOLE_CHECK_FOR_UPDATES, Boolean.toString(check));
	}

	public static Integer getNumberOfFilesForDynamicCategories() {
		String value = getCache().get(BROWSE_MENU_DYNAMIC_CATEGORIES_NUMBER);
		if (ObjectValidator.isNotEmpty(value)) {
			return Integer.parseInt(value);
		} else {
			return 10;
		}
	}

	/**
	 * Null, zero or negative input stores "10": 0 stores "10", while 25 stores "25".
	 */
	public static void setNumberOfFilesForDynamicCategories(Integer number) {
		if ((number == null) || (number <= 0)) {
			storeConfigValue(BROWSE_MENU_DYNAMIC_CATEGORIES_NUMBER, "10");
		} else {
			storeConfigValue(BROWSE_MENU_DYNAMIC_CATEGORIES_NUMBER, number.toString());
		}
	}

	/**
	 * Has no default of its own. The raw value, which is null when the key was never stored, goes
	 * straight to csvToList with the same "," separator and flag that the setter uses.
	 */
	public static List<String> getSubtitlesPreferredLanguages() {
		String value = getCache().get(SUBTITLES_PREFERRED_LANGUAGE);
		return CollectionUtils.csvToList(value, ",", true);
	}

	/**
	 * A null or empty list is stored as "" instead of an empty CSV. A non-empty list is joined
	 * with "," by listToCSV.
	 */
	public static void setSubtitlesPreferredLanguages(List<String> languageCodes) {
		if ((languageCodes == null) || (languageCodes.size() == 0)) {
			storeConfigValue(SUBTITLES_PREFERRED_LANGUAGE, "");
		} else {
			storeConfigValue(SUBTITLES_PREFERRED_LANGUAGE, CollectionUtils.listToCSV(languageCodes, ",", true));
		}
	}

	public static boolean isSubtitlesEnabled() {
		String value = getCache().get(SUBTITLES_ENABLED);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setSubtitlesEnabled(boolean enabled) {
		storeConfigValue(SUBTITLES_ENABLED, Boolean.toString(enabled));
	}

	public static boolean isHardSubsEnabled() {
		String value = getCache().get(SUBTITLES_HARDSUBS_ENABLED);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setHardSubsEnabled(boolean enabled) {
		storeConfigValue(SUBTITLES_HARDSUBS_ENABLED, Boolean.toString(enabled));
	}

	public static boolean isEmbeddedTextSubtitlesExtracted() {
		String value = getCache().get(SUBTITLES_EXTRACT_EMBEDDED);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setEmbeddedTextSubtitlesExtracted(boolean enabled) {
		storeConfigValue(SUBTITLES_EXTRACT_EMBEDDED, Boolean.toString(enabled));
	}

	public static boolean isSubsGuessCharacterEncoding() {
		String value = getCache().get(SUBTITLES_SUBS_GUESS_CHARENC);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setSubsGuessCharacterEncoding(boolean guess) {
		storeConfigValue(SUBTITLES_SUBS_GUESS_CHARENC, Boolean.toString(guess));
	}

	/**
	 * Defaults to "UTF-8" when unset or empty.
	 */
	public static String getSubsSourceCharacterEncoding() {
		String value = getCache().get(SUBTITLES_SUBS_CHARENC);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return "UTF-8";
		}
	}

	/**
	 * Unlike the other string setters, this one has no empty check. The argument goes to
	 * storeConfigValue as given, so an empty string makes the getter fall back to "UTF-8".
	 */
	public static void setSubsSourceCharacterEncoding(String enc) {
		storeConfigValue(SUBTITLES_SUBS_CHARENC, enc);
	}

	public static String getHardSubsFontName() {
		String value = getCache().get(SUBTITLES_HARDSUBS_FONT_NAME);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	public static void setHardSubsFontName(String name) {
		if (ObjectValidator.isEmpty(name)) {
			storeConfigValue(SUBTITLES_HARDSUBS_FONT_NAME, "");
		} else {
			storeConfigValue(SUBTITLES_HARDSUBS_FONT_NAME, name);
		}
	}

	public static String getHardSubsFontColor() {
		String value = getCache().get(SUBTITLES_HARDSUBS_FONT_COLOR);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	public static void setHardSubsFontColor(String colorRGBHex) {
		if (ObjectValidator.isEmpty(colorRGBHex)) {
			storeConfigValue(SUBTITLES_HARDSUBS_FONT_COLOR, "");
		} else {
			storeConfigValue(SUBTITLES_HARDSUBS_FONT_COLOR, colorRGBHex);
		}
	}

	/**
	 * Returns null, not a default size, when unset. A stored non-numeric value throws
	 * NumberFormatException.
	 */
	public static Integer getHardSubsFontSize() {
		String value = getCache().get(SUBTITLES_HARDSUBS_FONT_SIZE);
		if (ObjectValidator.isNotEmpty(value)) {
			return Integer.parseInt(value);
		} else {
			return null;
		}
	}

	/**
	 * Null clears the size by storing "".
	 */
	public static void setHardSubsFontSize(Integer size) {
		if (size == null) {
			storeConfigValue(SUBTITLES_HARDSUBS_FONT_SIZE, "");
		} else {
			storeConfigValue(SUBTITLES_HARDSUBS_FONT_SIZE, size.toString());
		}
	}

	/**
	 * Synchronized on the class, the same monitor as getCache, so when several threads call at
	 * once only the first finds the key unset and the rest see the token it stored.
	 * RandomStringUtils.randomAlphanumeric(10) gives 10 letters and digits, which are stored and
	 * then returned on every later call, and across restarts when the storage write succeeds.
	 */
	public static synchronized String getZensariaId() {
		String value = getCache().get(ZENSARIA_ID);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			String token = RandomStringUtils.randomAlphanumeric(10);
			storeConfigValue(ZENSARIA_ID, token);
			return token;
		}
	}

	/**
	 * The first time it is read with nothing stored, this creates a token with
	 * StringUtils.generateRandomToken and stores it through setDatabaseUpdateId. Later reads
	 * return that token until a setter replaces it.
	 */
	public static String getDatabaseUpdateId() {
		String value = getCache().get(DATABASE_UPDATE_ID);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			String token = StringUtils.generateRandomToken();
			setDatabaseUpdateId(token);
			return token;
		}
	}

	/**
	 * The token is stored as given with no empty check. An empty token makes the next
	 * getDatabaseUpdateId call generate a fresh one.
	 */
	public static void setDatabaseUpdateId(String token) {
		storeConfigValue(DATABASE_UPDATE_ID, token);
	}

	public static boolean isRendererEnabledByDefault() {
		String value = getCache().get(RENDERER_ENABLED_BY_DEFAULT);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setRendererEnabledByDefault(boolean enabled) {
		storeConfigValue(RENDERER_ENABLED_BY_DEFAULT, Boolean.toString(enabled));
	}

	public static boolean isBrowseFilterOutSeries() {
		String value = getCache().get(BROWSE_FILTER_OUT_SERIES);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setBrowseFilterOutSeries(boolean filter) {
		storeConfigValue(BROWSE_FILTER_OUT_SERIES, Boolean.toString(filter));
	}

	/**
	 * Defaults to true, so virtual folders are included until a stored value other than "true"
	 * turns them off.
	 */
	public static boolean isIncludeVirtualFolders() {
		String value = getCache().get(INCLUDE_VIRTUAL_FOLDERS);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return true;
		}
	}

	public static void setIncludeVirtualFolders(boolean include) {
		storeConfigValue(INCLUDE_VIRTUAL_FOLDERS, Boolean.toString(include));
	}

	/**
	 * Gated by licensing. Unless LicensingManager reports a pro version, this returns false
	 * whatever is stored; only pro installs consult the stored value, which defaults to true.
	 */
	public static boolean isStackingEnabled() {
		if (LicensingManager.getInstance().isProVersion()) {
			String value = getCache().get(STACKING_ENABLED);
			if (ObjectValidator.isNotEmpty(value)) {
				return Boolean.valueOf(value);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public static void setAudioPreferrereMultichannel(boolean preferredMultichannel) {
		storeConfigValue(AUDIO_PREFERRED_MULTICHANNEL, Boolean.toString(preferredMultichannel));
	}
	
	public static boolean isAudioPreferredMultichannel() {
		String value = getCache().get(AUDIO_PREFERRED_MULTICHANNEL);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}
	
	/**
	 * Stores the flag even on a non-pro install. It only takes effect once isStackingEnabled sees
	 * a pro version.
	 */
	public static void setStackingEnabled(boolean enabled) {
		storeConfigValue(STACKING_ENABLED, Boolean.toString(enabled));
	}

	/**
	 * Like getSubtitlesPreferredLanguages, this has no default: the raw value, possibly null, goes
	 * to csvToList.
	 */
	public static List<String> getAudioPreferredLanguages() {
		String value = getCache().get(AUDIO_PREFERRED_LANGUAGE);
		return CollectionUtils.csvToList(value, ",", true);
	}

	public static void setAudioPreferredLanguages(List<String> languageCodes) {
		if ((languageCodes == null) || (languageCodes.size() == 0)) {
			storeConfigValue(AUDIO_PREFERRED_LANGUAGE, "");
		} else {
			storeConfigValue(AUDIO_PREFERRED_LANGUAGE, CollectionUtils.listToCSV(languageCodes, ",", true));
		}
	}

	public static boolean isMuxAllAudioTracks() {
		String value = getCache().get(MUX_ALL_AUDIO_TRACKS);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setMuxAllAudioTracks(boolean muxAllAudioTracks) {
		storeConfigValue(MUX_ALL_AUDIO_TRACKS, Boolean.toString(muxAllAudioTracks));
	}

	/**
	 * Off unless the stored value reads "true".
	 */
	public static boolean isFallbackToDefaultEmbeddedSubtitles() {
		String value = getCache().get(SUBTITLES_EMBEDDED_DEFAULT_FALLBACK);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setFallbackToDefaultEmbeddedSubtitles(boolean fallback) {
		storeConfigValue(SUBTITLES_EMBEDDED_DEFAULT_FALLBACK, Boolean.toString(fallback));
	}

	public static boolean isTrakttvEnabled() {
		String value = getCache().get(TRAKT_TV_ENABLED);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setTrakttvEnabled(boolean trakttvEnabled) {
		storeConfigValue(TRAKT_TV_ENABLED, Boolean.toString(trakttvEnabled));
	}

	/**
	 * Null when no auth token is stored; setTrakttvAuthToken clears it with "".
	 */
	public static String getTrakttvAuthToken() {
		String value = getCache().get(TRAKT_TV_AUTH_TOKEN);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	public static void setTrakttvAuthToken(String authToken) {
		if (ObjectValidator.isEmpty(authToken)) {
			storeConfigValue(TRAKT_TV_AUTH_TOKEN, "");
		} else {
			storeConfigValue(TRAKT_TV_AUTH_TOKEN, authToken);
		}
	}

	public static String getTrakttvRefreshToken() {
		String value = getCache().get(TRAKT_TV_REFRESH_TOKEN);
		if (ObjectValidator.isNotEmpty(value)) {
			return value;
		} else {
			return null;
		}
	}

	/**
	 * Stores the refresh token under its own key, with the same empty-to-"" rule as the auth token
	 * setter.
	 */
	public static void setTrakttvRefreshToken(String authToken) {
		if (ObjectValidator.isEmpty(authToken)) {
			storeConfigValue(TRAKT_TV_REFRESH_TOKEN, "");
		} else {
			storeConfigValue(TRAKT_TV_REFRESH_TOKEN, authToken);
		}
	}
	
	/**
	 * Defaults to false, so the feature stays off until set.
	 */
	public static boolean isUseOpenSubtitles() {
		String value = getCache().get(USE_OPEN_SUBTITLES);
		if (ObjectValidator.isNotEmpty(value)) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}

	public static void setUseOpenSubtitles(boolean useOpenSubtitles) {
		storeConfigValue(USE_OPEN_SUBTITLES, Boolean.toString(useOpenSubtitles));
	}
	
	/**
	 * Every setter funnels through here. The in-memory map is updated first so the new value is
	 * visible at once, even when the storage write then fails. That failure is only logged, so the
	 * value lasts until the process ends but is gone after a restart. When the cache could not be
	 * loaded, getCache returns a temporary map, and only the storage write keeps the value.
	 */
	private static void storeConfigValue(String configEntryName, String value) {
		getCache().put(configEntryName, value);
		try {
			storage.storeValue(configEntryName, value);
		} catch (Exception e) {
			log.warn("Couldn't store configuration value", e);
		}
	}
	
    /**
     * Loads the class named by the configuration_storage_class application setting, calls its
     * no-argument constructor and casts the result to ConfigStorage. Reflection failures are
     * logged and leave storage unset, after which getCache answers with empty maps and every
     * getter returns its default.
     */
    private static void instantiateStorage() {
        try {
            Class<?> storageClass = Class.forName(ApplicationSettings.getStringProperty("configuration_storage_class"));
            storage = (ConfigStorage) storageClass.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | InvocationTargetException e) {
            log.error(String.format("Cannot instantiate Profile. Message: %s", e.getMessage()));
        } catch (IllegalAccessException e) {
            log.error(String.format("Cannot instantiate Profile. Message: %s", e.getMessage()));
        }
    }

}
