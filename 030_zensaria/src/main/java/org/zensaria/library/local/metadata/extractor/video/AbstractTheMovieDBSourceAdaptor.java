/*
 * Shared helpers for adaptors that query the movie database web API (version 3). They build find
 * and search URLs with the API key and the configured language, fetch the JSON text through
 * HttpClient, parse it into maps, and read fields from those maps: genres, dates, cast, crew,
 * rating and images. A name search usually runs in three steps: findAllSearchMatches gathers raw
 * result nodes for several candidate names, filterSearchResultNodesForNameMatch keeps the exact
 * title matches, and pickBestSearchResultMatch chooses one id. The image base URL is held in a
 * static field shared by all instances and subclasses. Connection failures surface as
 * MetadataSourceNotAccessibleException and other failures as IOException.
 */
package org.zensaria.library.local.metadata.extractor.video;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.imaging.ImageInfo;
import org.apache.commons.imaging.Imaging;
import org.zensaria.config.Configuration;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.extractor.MetadataSourceNotAccessibleException;
import org.zensaria.util.HttpClient;
import org.zensaria.util.HttpConnectionException;
import org.zensaria.util.JsonUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTheMovieDBSourceAdaptor implements SearchSourceAdaptor {
    /**
     * Created with the runtime class, so messages from subclasses are logged under the subclass
     * name.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    protected static final String APIKEY = "YOUR_THEMOVIEDB_API_KEY";
    protected static final String API_BASE_CONTEXT = "http://api.themoviedb.org/3/";
    /**
     * Stays null until imageBaseUrl succeeds once; after that every instance of every subclass
     * reuses the value.
     */
    protected static String IMAGE_URL_BASE;
    /**
     * Matches the API's date strings, for example "2010-07-16".
     */
    protected static final DateFormat releaseDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Keeps at most one decimal digit and drops a trailing zero, so 6.83 becomes "6.8" and 7.0
     * becomes "7".
     */
    private static final DecimalFormat ratingFormat = new DecimalFormat("#.#");


    /**
     * On failure the error is logged rather than thrown, and null is returned. The field stays
     * null, so the next call tries the configuration request again.
     */
    protected String imageBaseUrl() {
        // the image base URL is loaded lazily from the service configuration and cached
        if (IMAGE_URL_BASE == null) {
            String configurationPath = String.format("%sconfiguration?api_key=%s", API_BASE_CONTEXT, APIKEY);
            try {
                String configJson = getContentFromUrl(configurationPath);
                Map<String, Object> json = JsonUtils.parseJson(configJson);
                Map<String, Object> images = (Map<String, Object>) json.get("images");
                // getImage later joins this base, the size segment "w500" and the poster path.
                IMAGE_URL_BASE = getJsonFieldValue("base_url", images);
            } catch (MetadataSourceNotAccessibleException e) {
                log.error("Cannot load themoviedb.org configuration data", e);
            }
        }

        return IMAGE_URL_BASE;
    }

    /**
     * Returns the whole parsed find response, or an empty map when the body is empty. Connection
     * errors pass through unchanged. Parse and other errors are rewrapped as IOException that
     * keeps only the message.
     */
    protected Map<String, Object> findByImdbId(String imdbId) throws IOException, MetadataSourceNotAccessibleException {
        String languageCode = Configuration.getMetadataPreferredLanguage();

        log.debug(String.format("Searching for items with IMDB id '%s' (language: %s)", new Object[] { imdbId, languageCode }));
        try {
            // The id is put into the path without URL encoding.
            String moviesSearchPath = String.format("%sfind/%s?api_key=%s&external_source=imdb_id&language=%s", API_BASE_CONTEXT, imdbId,
                APIKEY, languageCode);
            String searchResultJSON = getContentFromUrl(moviesSearchPath);
            if (ObjectValidator.isNotEmpty(searchResultJSON)) {
                Map<String,Object> json = JsonUtils.parseJson(searchResultJSON);

                return json;
            }
        } catch (MetadataSourceNotAccessibleException e) {
            // Caught first so that the generic catch below does not turn a connectivity failure
            // into a plain IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException(String.format("Cannot retrieve IMDB search results: %s", new Object[] { e.getMessage() }));
        }

        return Collections.emptyMap();
    }

    /**
     * Sends one request per non-empty name and appends each response's results in name order. An
     * item found by several names therefore appears several times. Null or empty names are
     * skipped, so an empty array gives an empty list. The year narrows a movie search through
     * "year" and a TV search through "first_air_date_year".
     */
    protected List<Map<String,Object>> findAllSearchMatches(String[] searchNames, Integer year, boolean searchMovies) throws IOException, MetadataSourceNotAccessibleException {
        List<Map<String,Object>> allReturnedNodes = new ArrayList<>();

        String languageCode = Configuration.getMetadataPreferredLanguage();
        for (String searchName : searchNames)
            if (ObjectValidator.isNotEmpty(searchName)) {
                log.debug(String.format("Searching for '%s' %s (language: %s)", new Object[] { searchName, year != null ? year : "", languageCode }));
                try {
                    String searchPath = null;
                    // Only the movie search sends include_adult=true; the TV search does not.
                    if (searchMovies) {
                        searchPath = String
                            .format("%ssearch/movie?query=%s&api_key=%s&language=%s&search_type=phrase&include_adult=true", API_BASE_CONTEXT,
                                URLEncoder.encode(searchName, "UTF-8"), APIKEY, languageCode);
                        if (year != null)
                            searchPath = searchPath + "&year=" + year;
                    } else {
                        searchPath = String.format("%ssearch/tv?query=%s&api_key=%s&language=%s&search_type=phrase", API_BASE_CONTEXT,
                                URLEncoder.encode(searchName, "UTF-8"), APIKEY, languageCode);
                        if (year != null)
                            searchPath = searchPath + "&first_air_date_year=" + year;
                    }
                    String searchResultJSON = getContentFromUrl(searchPath);
                    if (ObjectValidator.isNotEmpty(searchResultJSON)) {
                        Map<String,Object> json = JsonUtils.parseJson(searchResultJSON);

                        // total_results decides whether the "results" list is read at all. A
                        // response reporting 0 adds nothing.
                        Integer numberReturned = Integer.parseInt(json.get("total_results").toString());
                        log.debug(String.format("Found %s matches", new Object[] { numberReturned }));
                        if (numberReturned.intValue() > 0)
                            allReturnedNodes.addAll((List<Map<String,Object>>)json.get("results"));
                    } else {
                        log.warn("Cannot retrieve search results, unrecognizable file returned (possibly error)");
                    }
                } catch (MetadataSourceNotAccessibleException e) {
                    // Rethrown as is for the same reason as in findByImdbId.
                    throw e;
                } catch (Exception e) {
                    throw new IOException(String.format("Cannot retrieve search results: %s", new Object[] { e.getMessage() }));
                }
            }

        return allReturnedNodes;
    }

    /**
     * Keeps nodes in their original order when the trimmed title or original title equals any
     * search name, ignoring case. The break adds each node at most once even if several names
     * match it. A null or empty node list gives an empty result, and null names are ignored. For
     * example, the search name " Alien " keeps a node titled "alien".
     */
    protected List<Map<String,Object>> filterSearchResultNodesForNameMatch(List<Map<String,Object>> resultNodes, String[] searchNames, String titleTagName, String origTitleTagName) {
        List<Map<String,Object>> result = new ArrayList<>();
        if ((resultNodes != null) && (resultNodes.size() > 0)) {
            for (int i = 0; i < resultNodes.size(); i++) {
                Map<String,Object> resultNode = resultNodes.get(i);
                String name = getJsonFieldValue(titleTagName, resultNode);
                String originalName = getJsonFieldValue(origTitleTagName, resultNode);

                for (String entityName : searchNames) {
                    if (entityName != null) {
                        // Only trimming matters here for the comparison, because equalsIgnoreCase
                        // below already ignores case.
                        String trimmedEntityName = StringUtils.localeSafeToLowercase(entityName).trim();

                        // keep the node if either its title or its original title matches one of the names
                        if ((((name == null) || (!trimmedEntityName.equalsIgnoreCase(name.trim()))) && ((originalName == null) ||
                                (!trimmedEntityName.equalsIgnoreCase(originalName.trim()))))) {
                            continue;
                        }
                        result.add(resultNode);
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Prefers the first name-matched node and otherwise falls back to the first raw result,
     * returning its "id" as a string. When no name matched, returnedSearchResultNodes must not be
     * empty, because get(0) is called on it.
     */
    protected String pickBestSearchResultMatch(List<Map<String,Object>> returnedSearchResultNodes, List<Map<String,Object>> resultsWithMatchingName) {
        Map<String,Object> matchingResultNode = null;
        if (resultsWithMatchingName.size() > 0) {
            matchingResultNode = resultsWithMatchingName.get(0);
        } else {
            matchingResultNode = returnedSearchResultNodes.get(0);
        }
        if (matchingResultNode != null) {
            String id = matchingResultNode.get("id").toString();
            log.debug(String.format("Found a suitable match, id = %s", new Object[] { id }));
            return id;
        }

        return null;
    }

    /**
     * The names are collected into a Set, so duplicates collapse and the API order is lost. The
     * "genres" key must be present.
     */
    protected Set<String> getGenres(Map<String,Object> json) {
        List<Map<String,Object>> genres = (List<Map<String,Object>>) json.get("genres");

        return genres.stream().map(g -> getJsonFieldValue("name", g)).collect(Collectors.toSet());
    }

    /**
     * Returns null when the field is missing, empty or not in yyyy-MM-dd form. "2010-07-16" parses
     * to midnight of that day in the default time zone.
     */
    protected Date getReleaseDate(Map<String,Object> json, String tagName) {
        String releaseDateString = getJsonFieldValue(tagName, json);
        if (ObjectValidator.isNotEmpty(releaseDateString))
            try {
                Date releaseDate = releaseDateFormat.parse(releaseDateString.trim());
                return releaseDate;
            } catch (ParseException e) {
                return null;
            }

        return null;
    }


    /**
     * Returns names from credits.cast in listed order, or an empty list when credits or cast is
     * absent. The local variable named crew holds the cast list.
     */
    protected List<String> getCast(Map<String,Object> json) {
        List<String> result = new ArrayList<>();
        Map<String,Object> credits = (Map<String,Object>) json.get("credits");
        if (credits != null) {
            List<Map<String,Object>> crew = (List<Map<String,Object>>) credits.get("cast");
            if (crew != null) {
                for (int i = 0; i < crew.size(); i++) {
                    result.add(getJsonFieldValue("name", crew.get(i)));
                }
                return result;
            }
        }

        return result;
    }

    /**
     * Keeps the names whose "job" exactly equals job, which is case-sensitive. job must not be
     * null because equals is called on it.
     */
    protected List<String> getCrew(Map<String,Object> json, String job) {
        List<String> result = new ArrayList<>();
        Map<String,Object> credits = (Map<String,Object>) json.get("credits");
        if (credits != null) {
            List<Map<String,Object>> crew = (List<Map<String,Object>>) credits.get("crew");
            if (crew != null) {
                for (int i = 0; i < crew.size(); i++) {
                    Map<String,Object> crewEntry = crew.get(i);
                    String crewEntryJob = getJsonFieldValue("job", crewEntry);
                    if (job.equals(crewEntryJob)) {
                        result.add(getJsonFieldValue("name", crew.get(i)));
                    }
                }
                return result;
            }
        }

        return result;
    }

    /**
     * Works only when online art retrieval is enabled. It builds base + "w500" + path, so the path
     * "/abc.jpg" gives "<base>w500/abc.jpg". The bytes are downloaded and their MIME type is
     * detected with Commons Imaging. Returns null when art is disabled, when the path is empty, or
     * on any download or decode failure; a 404 is logged with its own message.
     */
    protected ImageDescriptor getImage(Map<String,Object> json, String imageTagName) {
        if (Configuration.isRetrieveArtFromOnlineSources()) {
            String posterPath = getJsonFieldValue(imageTagName, json);
            if (ObjectValidator.isNotEmpty(posterPath)) {
                String posterURL = String.format("%sw500%s", new Object[] { imageBaseUrl(), posterPath });
                try {
                    byte[] bannerBytes = HttpClient.retrieveBinaryFileFromURL(posterURL);

                    ImageInfo imageInfo = Imaging.getImageInfo(bannerBytes);

                    ImageDescriptor image = new ImageDescriptor(bannerBytes, imageInfo.getMimeType());
                    log.debug(String.format("Retrieved poster: %s", new Object[] { posterURL }));
                    return image;
                } catch (HttpConnectionException e) {
                    if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        log.warn(String.format("Poster '%s' doesn't exist, will try another one", new Object[] { posterURL }));
                    } else {
                        log.warn(String.format("Cannot retrieve movie poster: %s", new Object[] { e.getMessage() }));
                    }
                } catch (Exception e) {
                    log.warn(String.format("Cannot retrieve movie poster: %s", new Object[] { e.getMessage() }));
                }
            }
        }

        return null;
    }

    /**
     * Turns every IOException into MetadataSourceNotAccessibleException, so callers can tell
     * connectivity problems apart from parse problems.
     */
    protected static String getContentFromUrl(String url) throws MetadataSourceNotAccessibleException {
        try {
            return HttpClient.retrieveTextFileFromURL(url, "UTF-8");
        } catch (IOException e) {
            throw new MetadataSourceNotAccessibleException("Error connecting to themoviedb.com: " + e.getMessage(), e);
        }
    }

    /**
     * Converts the value to a string through StringUtils and trims it. The map itself must not be
     * null.
     */
    protected static String getJsonFieldValue(String field, Map<String,Object> json) {
        return StringUtils.trim(StringUtils.toString(json.get(field)));
    }

    /**
     * Formats vote_average with ratingFormat. Returns null when the value is absent, and also when
     * it is not a Number, because the resulting ClassCastException is swallowed.
     */
    protected String getRating(Map<String,Object> json) {
        try {
            Number rating = (Number) json.get("vote_average");
            if (rating == null)
                return null;

            return ratingFormat.format(rating);
        } catch (Exception e) {
        }
        return null;
    }
}
