/*
 * Fills a VideoMetadata with TV episode details from TheTVDB v2 REST API. search resolves a series
 * ID and then an episode ID. It tries the IMDB ID first, then each name with and without the year.
 * retrieveMetadata takes that episode ID and gathers episode, series, actor and image data,
 * copying preferred-language fields over the default-language response. Every JSON request runs
 * through withLoginToken, which logs in under a lock when no token is held, and then
 * makeGetRequest, which logs in again and retries without the cache on a 401. Token, HTTP client
 * and cache are static, so all instances and threads share one session.
 */
package org.zensaria.library.local.metadata.extractor.video;

import static org.zensaria.util.JsonUtils.getStringFromJson;
import static org.zensaria.util.StringUtils.trim;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.cache.HttpCacheContext;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.zensaria.config.Configuration;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.MetadataSourceNotAccessibleException;
import org.zensaria.util.FileUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements SearchSourceAdaptor with no instance state; every field below is static and shared
 * across instances.
 */
public class TheTVDBv2SourceAdaptor implements SearchSourceAdaptor {
    private static final Logger log = LoggerFactory.getLogger(TheTVDBv2SourceAdaptor.class);

    // Application ID token
    private static final String APIKEY = "YOUR_TVDB_API_KEY";

    // API URLs
    private static final String URL_BASE = "https://api.thetvdb.com";
    /**
     * Banner files are fetched from this separate plain-HTTP host by appending the file path found
     * in the episode or image JSON.
     */
    private static final String BANNERS_URL_BASE = "http://thetvdb.com/banners";

    /**
     * Private (non-shared) response cache holding at most 500 entries; response bodies larger than
     * 8192 bytes are not stored, and no asynchronous revalidation workers are started.
     */
    private static CacheConfig cacheConfig = CacheConfig.custom()
            .setMaxCacheEntries(500)
            .setMaxObjectSize(8192)
            .setSharedCache(false)
            .setAsynchronousWorkersMax(0)
            .build();

    /**
     * Thirty-second connect and socket timeouts, applied as the default to every request this
     * client sends: login, JSON queries and banner downloads.
     */
    private static RequestConfig requestConfig = RequestConfig.custom()
            .setConnectTimeout(30 * 1000)
            .setSocketTimeout(30 * 1000)
            .build();

    /**
     * Single client used by all threads and instances for every call in this class; it is built
     * once at class load and not closed here.
     */
    private static final CloseableHttpClient httpclient = CachingHttpClients.custom()
            .setCacheConfig(cacheConfig)
            .setDefaultRequestConfig(requestConfig)
            .build();

    /**
     * Written by login and read by buildGetRequest for the Bearer header; the AtomicReference lets
     * requests running outside tokenLock see the newest token.
     */
    private static final AtomicReference<String> token = new AtomicReference<String>(); // null indicates no token present
    /**
     * Guards the check-then-login step in withLoginToken so concurrent first callers trigger only
     * one login.
     */
    private static final Object tokenLock = new Object();

    /**
     * SimpleDateFormat is not thread-safe, so getFirstAiredDate locks on this instance while
     * parsing values such as "2011-04-17".
     */
    private static final DateFormat firstAiredDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Expects an episode ID as returned by search. It leaves videoMetadata untouched when the
     * episode or series lookup yields null; actors and art are optional extras.
     */
    @Override
    public void retrieveMetadata(String episodeId, VideoMetadata videoMetadata)
            throws IOException, MetadataSourceNotAccessibleException {
        // Episode data must come first because the series ID used by every later lookup is read
        // from it.
        JsonObject episodeData = getEpisodeDetails(episodeId);
        if (episodeData != null) {
            String seriesId = getStringFromJson(episodeData, "seriesId");
            JsonObject seriesData = getSeriesDetails(seriesId);
            JsonArray actorsData = getActorsDetails(seriesId);

            if (seriesData != null) {
                if (actorsData != null) {
                    // Maps each actor entry to its name and drops repeats while keeping first-seen
                    // order, e.g. names A, B, A become [A, B].
                    List<String> actorNames =
                            StreamSupport.stream(actorsData.spliterator(), false).map(a -> asJsonObject(a))
                                    .map(a -> getStringFromJson(a, "name")).distinct().collect(Collectors.toList());
                    videoMetadata.setActors(actorNames);
                }

                videoMetadata.setSeriesName(trim(getStringFromJson(seriesData, "seriesName")));
                // A genre field that is missing-as-array or not an array becomes an empty set
                // through asJsonArray rather than failing.
                videoMetadata.setGenres(jsonArrayToSet(asJsonArray(seriesData.get("genre"))));

                videoMetadata.setTitle(trim(getStringFromJson(episodeData, "episodeName")));
                // Directors pass through a set, so duplicates are removed but their order is not
                // kept.
                videoMetadata.setDirectors(new ArrayList<String>(jsonArrayToSet(asJsonArray(episodeData.get("directors")))));
                videoMetadata.setDescription(trim(getStringFromJson(episodeData, "overview")));
                // Null when firstAired is empty or cannot be parsed.
                videoMetadata.setDate(getFirstAiredDate(getStringFromJson(episodeData, "firstAired")));
                // Season and episode numbers are always taken from aired order, even when
                // getEpisodeId matched the episode through the DVD query.
                videoMetadata.setSeasonNumber(episodeData.get("airedSeason").getAsInt());
                videoMetadata.setEpisodeNumber(episodeData.get("airedEpisodeNumber").getAsInt());
                videoMetadata.setRating(getStringFromJson(episodeData, "siteRating"));

                // The TVDB identifier recorded is the episode ID, not the series ID.
                videoMetadata.addOnlineIdentifier(OnlineDBIdentifier.TVDB, episodeId);
                String imdbIdValue = getStringFromJson(episodeData, "imdbId");
                if (imdbIdValue != null && ObjectValidator.isNotEmpty(imdbIdValue)) {
                    videoMetadata.addOnlineIdentifier(OnlineDBIdentifier.IMDB, imdbIdValue);
                }

                // Art is fetched only when configuration allows it; each image is a separate
                // download that may fail silently to null.
                if (Configuration.isRetrieveArtFromOnlineSources()) {
                    // Episode JSON names this key filename, whereas the image-query entries below
                    // use fileName.
                    String episodeBannerFile = getStringFromJson(episodeData, "filename");
                    videoMetadata.setCoverImage(loadImage(episodeBannerFile));

                    // A poster in either language is preferred; fanart is queried only when no
                    // poster entry came back at all.
                    JsonObject seriesImagesData = getSeriesImagesDetails(seriesId, "poster");

                    if (seriesImagesData == null) {
                        // retrieve the first entry of fanart instead
                        seriesImagesData = getSeriesImagesDetails(seriesId, "fanart");
                    }

                    if (seriesImagesData != null) {
                        String seriesBannerFile = getStringFromJson(seriesImagesData, "fileName");
                        videoMetadata.setSeriesCoverImage(loadImage(seriesBannerFile));
                    }
                }

            }
        }
    }

    /**
     * Returns an episode ID string or null. Lookups stop at the first hit: IMDB ID, then each name
     * with the year, then each name without it (only if a year was given). For names [Foo, Foo US]
     * and year 2010 the order is "Foo 2010", "Foo US 2010", "Foo", "Foo US".
     */
    @Override
    public String search(VideoDescription description) throws IOException, MetadataSourceNotAccessibleException {
        String seriesId = null;
        // try IMDB ID first
        if (description.getImdbId() != null) {
            seriesId = searchByImdbId(description.getImdbId());
        }

        // try titles
        if (seriesId == null) {
            // The same index is reused for both passes, so it is reset before the yearless pass.
            int i = 0;
            while (seriesId == null && i < description.getNames().length) {
                seriesId = searchForSeries(description.getNames()[i++], description.getYear());
            }

            // try without year in case nothing is found
            if (seriesId == null && description.getYear() != null) {
                i = 0;
                while (seriesId == null && i < description.getNames().length) {
                    seriesId = searchForSeries(description.getNames()[i++], null);
                }
            }
        }

        if (seriesId != null) {
            // Season and episode come from the description and are matched in getEpisodeId.
            return getEpisodeId(seriesId, description.getSeason(), description.getEpisode());
        } else {
            return null;
        }
    }

    /**
     * The IMDB ID is placed in the query string as given, without URL encoding; empty IDs skip the
     * request and give null.
     */
    private String searchByImdbId(String imdbId) throws IOException {
        if (ObjectValidator.isNotEmpty(imdbId)) {
            String searchString = String.format("imdbId=%s", imdbId);
            log.debug(String.format("Searching for series by IMDB ID '%s'", imdbId));
            return doSearch(searchString);
        }
        return null;
    }

    /**
     * The year is appended to the name text itself, so "Lost" with 2004 becomes name=Lost+2004
     * after URLEncoder turns the space into a plus.
     */
    private String searchForSeries(String seriesName, Integer year) throws IOException {
        if (ObjectValidator.isNotEmpty(seriesName)) {
            String seriesNameSearchString = String.format("%s%s", seriesName, (year != null ? " " + year.toString() : ""));
            String searchString = String.format("name=%s",
                    URLEncoder.encode(seriesNameSearchString, "UTF-8"));
            log.debug(String.format("Searching for series '%s'", seriesNameSearchString));
            return doSearch(searchString);
        }
        return null;
    }

    /**
     * Only the first search result is used, and its numeric id is returned as a decimal string. A
     * 404, a missing data field or an empty array all lead to null.
     */
    private String doSearch(String seriesSearchPath) throws IOException {
        return withLoginToken(() -> {
            String url = new StringBuilder(URL_BASE).append("/search/series?").append(seriesSearchPath).toString();
            return makeGetRequest(url, Collections.emptyList());
        }).flatMap(json -> {
            JsonArray data = asJsonArray(json.get("data"));
            if (data.size() > 0) {
                JsonObject seriesSearchJson = asJsonObject(data.get(0));
                return Optional.of(Integer.toString(seriesSearchJson.get("id").getAsInt()));
            } else {
                log.debug("Search on thetvdb.com returned no results");
                return Optional.empty();
            }
        }).orElse(null);
    }

    /**
     * Sends Accept-Language only when a language is given; the default request carries no such
     * header. A 404 gives null, while a data field that is not an object gives an empty
     * JsonObject.
     */
    private JsonObject getEpisodeDetails(String episodeId, Optional<String> language) throws IOException {
        return withLoginToken(() -> {
            log.debug(String.format("Fetching episode details for episode '%s' in language: %s", episodeId, language.orElse("default")));
            String url = new StringBuilder(URL_BASE).append("/episodes/").append(episodeId).toString();

            List<Header> headers = Collections.emptyList();
            if (language.isPresent()) {
                headers = Collections.singletonList(new BasicHeader("Accept-Language", language.get()));
            }
            return makeGetRequest(url, headers);
        }).map(json -> asJsonObject(json.get("data"))).orElse(null);
    }

    /**
     * For a preferred language other than "en" this makes two requests. It then copies overview
     * and episodeName from the localized response over the default one, wherever the localized
     * value is present and not JSON null.
     */
    private JsonObject getEpisodeDetails(String episodeId) throws IOException {
        JsonObject defaultLanguageObject = getEpisodeDetails(episodeId, Optional.empty());

        // "en" is treated as the default response language, so no second request is made for it.
        if (!Configuration.getMetadataPreferredLanguage().equals("en")) {
            JsonObject preferrredLanguageObject = getEpisodeDetails(episodeId, Optional.of(Configuration.getMetadataPreferredLanguage()));
            mergeJsonProperties(defaultLanguageObject, preferrredLanguageObject, "overview");
            mergeJsonProperties(defaultLanguageObject, preferrredLanguageObject, "episodeName");
        }

        return defaultLanguageObject;
    }

    private JsonObject getSeriesDetails(String seriesId, Optional<String> language) throws IOException {
        return withLoginToken(() -> {
            log.debug(String.format("Fetching series details for series '%s' in language: %s", seriesId, language.orElse("default")));
            String url = new StringBuilder(URL_BASE).append("/series/").append(seriesId).toString();
            List<Header> headers = Collections.emptyList();
            if (language.isPresent()) {
                headers = Collections.singletonList(new BasicHeader("Accept-Language", language.get()));
            }
            return makeGetRequest(url, headers);
        })
                .map(json -> asJsonObject(json.get("data"))).orElse(null);
    }

    /**
     * Same two-request scheme as for episodes, but only seriesName is taken from the localized
     * response.
     */
    private JsonObject getSeriesDetails(String seriesId) throws IOException {
        JsonObject defaultLanguageObject = getSeriesDetails(seriesId, Optional.empty());

        if (!Configuration.getMetadataPreferredLanguage().equals("en")) {
            JsonObject preferrredLanguageObject = getSeriesDetails(seriesId, Optional.of(Configuration.getMetadataPreferredLanguage()));
            mergeJsonProperties(defaultLanguageObject, preferrredLanguageObject, "seriesName");
        }

        return defaultLanguageObject;
    }

    /**
     * Actors have no language variant; a 404 gives null, which retrieveMetadata treats as "no
     * actors".
     */
    private JsonArray getActorsDetails(String seriesId) throws IOException {
        return withLoginToken(() -> {
            log.debug(String.format("Fetching series actors details for series '%s'", seriesId));
            String url = new StringBuilder(URL_BASE).append("/series/").append(seriesId).append("/actors").toString();
            return makeGetRequest(url, Collections.emptyList());
        })
                .map(json -> asJsonArray(json.get("data"))).orElse(null);
    }

    /**
     * Returns the first image entry of the given type, or null. A non-empty localized result wins
     * over the default one; the default request is made first in every case.
     */
    private JsonObject getSeriesImagesDetails(String seriesId, String type) throws IOException {
        JsonArray defaultLanguageObject = getSeriesImagesDetails(seriesId, type, Optional.empty());

        if (!Configuration.getMetadataPreferredLanguage().equals("en")) {
            JsonArray preferredLanguageObject = getSeriesImagesDetails(seriesId, type, Optional.of(Configuration.getMetadataPreferredLanguage()));
            if (preferredLanguageObject != null && preferredLanguageObject.size() > 0) {
                return asJsonObject(preferredLanguageObject.get(0));
            }
        }

        if (defaultLanguageObject != null && defaultLanguageObject.size() > 0) {
            return asJsonObject(defaultLanguageObject.get(0));
        }

        return null;
    }

    /**
     * The type is appended unencoded as keyType, e.g. poster or fanart.
     */
    private JsonArray getSeriesImagesDetails(String seriesId, String type, Optional<String> language) throws IOException {
        return withLoginToken(() -> {
            log.debug(String.format("Fetching series images details for series '%s' in language: %s", seriesId, language.orElse("default")));
            String url = new StringBuilder(URL_BASE).append("/series/").append(seriesId).append("/images/query?keyType=").append(type)
                    .toString();

            List<Header> headers = Collections.emptyList();
            if (language.isPresent()) {
                headers = Collections.singletonList(new BasicHeader("Accept-Language", language.get()));
            }
            return makeGetRequest(url, headers);
        })
                .map(json -> asJsonArray(json.get("data"))).orElse(null);
    }

    /**
     * Modifies original in place. A null object on either side means no change, and an absent or
     * JSON-null value never overwrites, e.g. overview "X" survives a localized overview of null.
     */
    private void mergeJsonProperties(JsonObject original, JsonObject toBeMerged, String propertyName) {
        if (original == null || toBeMerged == null) {
            return;
        }
        JsonElement el = toBeMerged.get(propertyName);
        if (el != null && !el.isJsonNull()) {
            original.add(propertyName, el);
        }
    }

    /**
     * Builds two query URLs, e.g. season 1 episode 3 gives
     * .../episodes/query?airedSeason=1&airedEpisode=3 and the dvdSeason/dvdEpisode equivalent. It
     * returns the id of the first match.
     */
    private String getEpisodeId(String seriesId, int season, int episode) throws IOException, MetadataSourceNotAccessibleException {
        log.debug(String.format("Searching for episode (seriesId = %s, season = %s, episode = %s)", seriesId, season, episode));

        String urlBase = String.format("%s/series/%s/episodes/query", URL_BASE, seriesId);
        String airedInfoUrl = String.format("%s?airedSeason=%s&airedEpisode=%s", urlBase, season, episode);
        String dvdInfoUrl = String.format("%s?dvdSeason=%s&dvdEpisode=%s", urlBase, season, episode);

        // The aired-order result is used when present; only when it is empty (a 404) does the
        // DVD-order result take its place.
        return Optional.ofNullable(
            withLoginToken(() -> makeGetRequest(airedInfoUrl,
                    Collections.emptyList())).orElse(withLoginToken(() -> makeGetRequest(dvdInfoUrl, Collections.emptyList())).orElse(null))).flatMap(json -> {
                        JsonArray data = asJsonArray(json.get("data"));
                        // A response whose data array is empty or not an array gives null, without
                        // falling back to the DVD query.
                        if (data.size() > 0) {
                            return Optional.of(Integer.toString(asJsonObject(data.get(0)).get("id").getAsInt()));
                        } else {
                            log.debug("Episode ID search on thetvdb.com returned no results");
                            return Optional.empty();
                        }
                    })
                .orElse(null);
    }

    /**
     * Posts the key as JSON and stores the returned token. Any status above 300 raises IOException
     * and leaves the current token as it was.
     */
    private void login() throws IOException {
        String url = URL_BASE + "/login";
        HttpPost request = new HttpPost(url);
        JsonObject jo = new JsonObject();
        jo.add("apikey", new JsonPrimitive(APIKEY));
        request.setEntity(new StringEntity(jo.toString(), Charset.forName("UTF-8")));
        request.setHeader("Content-Type", "application/json");
        // Login goes through the same caching client and timeouts as the other calls; the finally
        // block closes the response even when the status check throws.
        CloseableHttpResponse response = httpclient.execute(request);
        try {
            if (response.getStatusLine().getStatusCode() > 300) { // we consider anything above 300 an authN/authZ issue
                throw new IOException("Cannot login to TheTVDB API. Received error " + response.getStatusLine().getStatusCode());
            }

            JsonObject json = parseJsonResponse(response);
            log.debug("Successfully logged into thetvdb.com");
            // Replaces whatever token was held, including one set by invalidateToken.
            token.set(json.get("token").getAsString());
        } finally {
            response.close();
        }
    }

    /**
     * Reads the whole body as a string; a root that is not a JSON object becomes an empty
     * JsonObject.
     */
    private JsonObject parseJsonResponse(CloseableHttpResponse response) throws IOException {
        String responseBody = EntityUtils.toString(response.getEntity());
        JsonParser parser = new JsonParser();
        return asJsonObject(parser.parse(responseBody));
    }

    /**
     * The Bearer header reads the token at build time, so a retry after login picks up the new
     * token. Passing false adds Cache-Control: no-cache so the caching client goes to the server.
     */
    private HttpGet buildGetRequest(String url, boolean useCache) {
        HttpGet request = new HttpGet(url);
        request.setHeader("Authorization", new StringBuilder("Bearer ").append(token.get()).toString());
        if (!useCache) {
            request.setHeader("Cache-Control", "no-cache");
        }
        return request;
    }

    /**
     * The lock covers only the null check and login; the operation itself runs outside it, so
     * requests proceed concurrently. An expired but non-null token is not detected here;
     * makeGetRequest handles that via 401.
     */
    private Optional<JsonObject> withLoginToken(TokenProvidedOperation operation) throws IOException {
        // login and setup session token or check existing token
        // interfering threads will wait on the synchronized block, only performing 1 login
        synchronized (tokenLock) {
            if (token.get() == null) {
                login();
            }
        }
        // send the request with existing token
        return operation.op();
    }

    /**
     * 200 gives the parsed body, and 404 gives empty. 401 logs in and repeats the request with
     * caching bypassed. Any other status raises IOException naming the status and URL.
     */
    private Optional<JsonObject> makeGetRequest(String url, List<Header> headers, boolean useCache) throws IOException {
        HttpGet request = buildGetRequest(url, useCache);
        // Extra headers such as Accept-Language are added after Authorization and are carried into
        // the retry as well.
        headers.forEach(request::addHeader);
        HttpCacheContext context = HttpCacheContext.create();
        try (CloseableHttpResponse response = httpclient.execute(request, context)) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return Optional.of(parseJsonResponse(response));
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                log.debug("Token for thetvdb.com is invalid or expired");
                login();
                // retry the request, but bypass cached intermediaries
                return makeGetRequest(url, headers, false);
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                log.debug(String.format("Request on thetvdb.com returned no results: %s", url));
                return Optional.empty();
            } else {
                throw new IOException(String.format("Request returned status code %s: %s", response.getStatusLine().getStatusCode(), url));
            }
        }
    }

    /**
     * Normal requests may be answered from the local cache.
     */
    private Optional<JsonObject> makeGetRequest(String url, List<Header> headers) throws IOException {
        return makeGetRequest(url, headers, true);
    }

    /**
     * Banner downloads send no Authorization header. A 404 gives null, and any other non-200
     * status raises IOException, which loadImage catches.
     */
    private byte[] retrieveBinary(String url) throws IOException {
        HttpGet request = new HttpGet(url);
        try (CloseableHttpResponse response = httpclient.execute(request)) {
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return FileUtils.readFileBytes(response.getEntity().getContent());
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                log.debug(String.format("Banner request on thetvdb.com returned no results: %s", url));
                return null;
            } else {
                throw new IOException(String.format("Request returned status code %s: %s", response.getStatusLine().getStatusCode(), url));
            }
        }
    }

    /**
     * Trims before parsing. DateFormat.parse reads from the start and ignores trailing text, and
     * SimpleDateFormat is lenient by default, so "2011-13-01" rolls over to 2012-01-01.
     */
    private Date getFirstAiredDate(String firstAiredDateString) {
        if (ObjectValidator.isNotEmpty(firstAiredDateString)) {
            try {
                Date firstAiredDate;
                synchronized (firstAiredDateFormat) {
                    firstAiredDate = firstAiredDateFormat.parse(firstAiredDateString.trim());
                }
                return firstAiredDate;
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Each element is read with getAsString; Collectors.toSet removes duplicates and keeps no
     * order.
     */
    private Set<String> jsonArrayToSet(JsonArray array) {
        return StreamSupport.stream(array.spliterator(), false).map(JsonElement::getAsString).collect(Collectors.toSet());
    }

    /**
     * The MIME type is chosen from the file extension, case-sensitively, so ".JPG" is rejected
     * with a warning. The file is downloaded before that check. Every exception is logged as a
     * warning and turned into null so metadata retrieval continues.
     */
    private ImageDescriptor loadImage(String bannerFile) {
        if (ObjectValidator.isNotEmpty(bannerFile)) {
            try {
                String bannerPath = String.format("%s/%s", BANNERS_URL_BASE, bannerFile);
                byte[] bannerBytes = retrieveBinary(bannerPath);

                // what type of banner file this is
                String mimeType = null;
                if (bannerFile.endsWith(".jpg") || bannerFile.endsWith(".jpeg")) {
                    mimeType = "image/jpeg";
                } else if (bannerFile.endsWith(".png")) {
                    mimeType = "image/png";
                } else if (bannerFile.endsWith(".gif")) {
                    mimeType = "image/gif";
                }

                if (mimeType == null) {
                    log.warn(String.format("Unknown mime-type for banner file: %s", bannerFile));
                    return null;
                }

                ImageDescriptor image = new ImageDescriptor(bannerBytes, mimeType);
                log.debug(String.format("Retrieved banner: %s", bannerPath));
                return image;
            } catch (Exception e) {
                // don't propagate this error, just continue
                log.warn(String.format("Cannot retrieve banner: %s", e.getMessage()));
                return null;
            }
        }

        return null;
    }

    /**
     * A JSON value that is not an array becomes an empty array, letting callers iterate and check
     * size without null tests.
     */
    private JsonArray asJsonArray(JsonElement el) {
        if (el.isJsonArray()) {
            return el.getAsJsonArray();
        } else {
            return new JsonArray();
        }
    }

    /**
     * A JSON value that is not an object becomes an empty object, so later field lookups run
     * against an empty result instead of failing on type.
     */
    private JsonObject asJsonObject(JsonElement el) {
        if (el.isJsonObject()) {
            return el.getAsJsonObject();
        } else {
            return new JsonObject();
        }
    }

    /**
     * Sets a non-null value, so withLoginToken skips login; the next request then gets a 401 and
     * goes through the re-login-and-retry path in makeGetRequest.
     */
    protected void invalidateToken() {
        token.set("invalidtoken");
    }

    /**
     * The request body that withLoginToken runs once a token is held; it returns empty when the
     * resource is not found.
     */
    private interface TokenProvidedOperation {
        Optional<JsonObject> op() throws IOException;
    }
}
