/*
 * Searches the opensubtitles.org REST API in the background for subtitles that fit a video, and
 * downloads a chosen subtitle file. search builds request paths from the video's file hash and
 * IMDB id for each language, then submits them to a SearchInvoker on a five-thread pool. The
 * invoker tries the paths in order until one returns results. It picks a hash match, or else the
 * most downloaded IMDB match with the right fps and language, and stores that entry or NULL in the
 * metadata cache under the caller's key. searchesInProgress holds the ids of videos with a pending
 * task, so repeat calls for the same video are ignored until that task finishes.
 */
package org.zensaria.delivery.subtitles;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.cache.CachingHttpClients;
import org.apache.http.util.EntityUtils;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.upnp.Device;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.Tupple;
import org.zensaria.util.ZipUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenSubtitlesClient {
    private static final Logger log = LoggerFactory.getLogger(OpenSubtitlesClient.class);

    private static final String USER_AGENT = "Zensaria v1";

    private static final String URL_BASE = "https://rest.opensubtitles.org/search/";

    private final CloseableHttpClient client;
    private final ExecutorService asyncExecutor;
    private final OpenSubtitlesCacheDecorator<OpenSubtitlesEntry> metadataCache;
    /**
     * Ids of videos whose search task is queued or running. An id is added before submission and
     * removed in the task's finally block. Every access also locks the set itself, so search's
     * check-then-add cannot interleave with a finishing task's removal.
     */
    private final Set<Long> searchesInProgress = Collections.synchronizedSet(new HashSet<Long>());

    public OpenSubtitlesClient(OpenSubtitlesCacheDecorator<OpenSubtitlesEntry> metadataCache) {
        this.asyncExecutor = Executors.newFixedThreadPool(5);
        this.metadataCache = metadataCache;

        // Timeouts are in milliseconds: 20 s to connect and 10 s between data packets. The caching
        // client may answer repeated identical GETs from its HTTP cache.
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(20000).setSocketTimeout(10000).build();

        client = CachingHttpClients.custom().setDefaultRequestConfig(requestConfig).build();
    }

    /**
     * Lets a caller pass its own HTTP client in place of the caching one. The thread pool is still
     * created here.
     */
    protected OpenSubtitlesClient(OpenSubtitlesCacheDecorator<OpenSubtitlesEntry> metadataCache,
            CloseableHttpClient client) {
        this.asyncExecutor = Executors.newFixedThreadPool(5);
        this.metadataCache = metadataCache;
        this.client = client;
    }

    /**
     * Returns at once, and the outcome shows up later in metadataCache under cacheKey. If the
     * video has no IMDB identifier, imdbId is null and only hash paths are built. The check and
     * markSearchStarted both run while holding the set's lock (re-entered inside
     * searchByHashAndImdbId), so two calls for one video cannot both start a search.
     */
    public synchronized void search(Video video, String cacheKey, List<String> languageCodes) {
        String imdbId = video.getOnlineIdentifiers().get(OnlineDBIdentifier.IMDB);
        synchronized (searchesInProgress) {
            if (!searchesInProgress.contains(video.getId())) {
                log.debug(String.format("Searching opensubtitles.org for subtitles for %s (hash = %s, imdbid = %s)",
                        video.getFileName(), video.getOpenSubtitlesHash(), imdbId));
                searchByHashAndImdbId(video.getId(), video.getFileName(), video.getOpenSubtitlesHash(), video.getRealFileSize(),
                        imdbId, video.getFps(), languageCodes, cacheKey);
            }
        }
    }

    /**
     * Returns the ungzipped subtitle bytes, or null after logging a warning if anything fails: a
     * status outside 200/201/204, an I/O error, or a failed unzip. Callers must handle null.
     */
    public byte[] downloadSubtitles(OpenSubtitlesEntry subtitlesMetadata) {
        HttpGet request = buildGetRequest(subtitlesMetadata.getDownloadLink());
        try (CloseableHttpResponse response = client.execute(request)) {
            validateResponseStatus(response);

            byte[] gzippedSub = EntityUtils.toByteArray(response.getEntity());
            byte[] subtitleBytes = ZipUtils.unGzipSingleFile(gzippedSub);
            return subtitleBytes;
        } catch (Exception e) {
            log.warn("Error downloading subtitle file: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * shutdownNow interrupts running searches and discards queued ones. After this, submit on the
     * executor rejects new search tasks.
     */
    public void logOut() {
        asyncExecutor.shutdownNow();
    }

    /*
     * match by file hash and byte size, and by imdb id
     */
    private void searchByHashAndImdbId(Long mediaItemId, String mediaFileName, String hash, long fileSize, String imdbId,
            String videoFps, List<String> languageCodes, String cacheKey) {
        // For each language, the hash path comes before the IMDB path. For [eng, cze] with both
        // ids known, that gives four paths, e.g.
        // "moviebytesize-1024/moviehash-abc/sublanguageid-eng",
        // "imdbid-0133093/sublanguageid-eng", then the same two for cze. run stops at the first
        // path with results, so earlier languages and hash lookups win. With neither id, the list
        // is empty and the task just stores NULL.
        List<String> urls = languageCodes.stream().flatMap(languageCode -> {
            List<String> requests = new ArrayList<>();
            if (hash != null) {
                requests.add(CollectionUtils.listToCSV(hashRequest(hash, fileSize, languageCode), "/", true));
            }
            if (imdbId != null) {
                requests.add(CollectionUtils.listToCSV(imdbRequest(imdbId, languageCode), "/", true));
            }
            return requests.stream();
        }).collect(Collectors.toList());

        // The id is marked before submission, so it is already in the set when the task's finally
        // block removes it.
        markSearchStarted(mediaItemId);
        SearchInvoker searchTask = new SearchInvoker(mediaItemId, mediaFileName, videoFps,
                cacheKey, urls, languageCodes);
        makeAsyncHttpCall(searchTask);
    }

    private void markSearchStarted(Long mediaItemId) {
        synchronized (searchesInProgress) {
            searchesInProgress.add(mediaItemId);
        }
    }

    private void markSearchFinished(Long mediaItemId) {
        synchronized (searchesInProgress) {
            searchesInProgress.remove(mediaItemId);
        }
    }

    private List<String> imdbRequest(String imdbId, String languageCode) {
        List<String> imdbRequest = new ArrayList<String>();
        // Drops the first "tt", e.g. "tt0133093" becomes "imdbid-0133093".
        imdbRequest.add("imdbid-" + imdbId.replaceFirst("tt", ""));
        imdbRequest.add("sublanguageid-" + languageCode);

        return imdbRequest;
    }

    private List<String> hashRequest(String hash, long fileSize, String languageCode) {
        List<String> hashRequest = new ArrayList<String>();
        hashRequest.add("moviebytesize-" + Long.toString(fileSize));
        hashRequest.add("moviehash-" + hash);
        hashRequest.add("sublanguageid-" + languageCode);

        return hashRequest;
    }

    /**
     * Only 200, 201 and 204 pass. Any other status throws, and the callers' catch blocks turn that
     * into a null result.
     */
    private void validateResponseStatus(CloseableHttpResponse response) {
        switch (response.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_NO_CONTENT:
                return;
            default:
                throw new RuntimeException(
                        "Unexpected API call error with status " + response.getStatusLine().getStatusCode());
        }
    }

    private void makeAsyncHttpCall(Runnable task) {
        asyncExecutor.submit(task);
    }

    /**
     * The body must be a JSON array. An object or an empty body makes getAsJsonArray throw, which
     * doSearch catches.
     */
    private JsonArray parseJsonResponse(CloseableHttpResponse response) throws IOException {
        String responseBody = EntityUtils.toString(response.getEntity());
        JsonParser parser = new JsonParser();
        return parser.parse(responseBody).getAsJsonArray();
    }

    private HttpGet buildGetRequest(String url) {
        HttpGet request = new HttpGet(url);
        request.setHeader("User-Agent", USER_AGENT);
        return request;
    }

    /**
     * Increments the content directory's update id so browsing clients can notice that subtitle
     * data changed.
     */
    private void cleanCDSCache() {
        Device.getInstance().getCDS().incrementUpdateID();
    }

    private class SearchInvoker implements Runnable {
        private List<String> urls;
        private Long mediaItemId;
        private String videoFps;
        private String cacheKey;
        private String mediaFileName;
        private List<String> languageCodes;

        public SearchInvoker(Long mediaItemId, String mediaFileName, String videoFps, String cacheKey,
                List<String> urls,
                List<String> languageCodes) {
            this.urls = urls;
            this.mediaFileName = mediaFileName;
            this.mediaItemId = mediaItemId;
            this.videoFps = videoFps;
            this.cacheKey = cacheKey;
            // Lowercased so the membership test in run, which also lowercases each entry's code,
            // ignores case.
            this.languageCodes = languageCodes.stream().map(String::toLowerCase).collect(Collectors.toList());
        }

        @Override
        public void run() {
            Tupple<List<OpenSubtitlesEntry>, List<OpenSubtitlesEntry>> searchResult = null;
            // search across urls until we find a match
            for (int i = 0; searchResult == null && i < urls.size(); i++) {
                // A path whose results are all IMDB matches still ends the loop, even if later
                // paths might hold hash matches.
                searchResult = doSearch(urls.get(i));
            }

            try {
                if (searchResult != null) {
                    List<OpenSubtitlesEntry> hashResults = searchResult.getValueA();
                    List<OpenSubtitlesEntry> imdbResults = searchResult.getValueB();
                    // A hash match is taken as is, with no fps or language check; it is simply the
                    // first such entry from the response.
                    if (hashResults != null && !hashResults.isEmpty()) {
                        OpenSubtitlesEntry exactMatch = hashResults.get(0);
                        metadataCache.store(cacheKey, exactMatch);
                        log.info(String.format("Found correct subtitles for file %s (%s)", mediaFileName,
                                exactMatch.getLanguageCode()));
                    } else {
                        if (imdbResults != null && !imdbResults.isEmpty()) {
                            // Keeps entries whose fps string equals the video's and whose language
                            // is requested, then takes the highest download count. With video fps
                            // "23.976", entries (23.976, eng, 500) and (23.976, eng, 900) give the
                            // 900 one, and an fps "25" entry is dropped. A null video fps matches
                            // nothing, so NULL is chosen.
                            OpenSubtitlesEntry probableMatch = imdbResults.stream()
                                    .filter(ss -> videoFps != null && videoFps.equals(ss.getFps())
                                            && languageCodes.contains(ss.getLanguageCode().toLowerCase()))
                                    .sorted(Comparator.comparing(OpenSubtitlesEntry::getDownloadCount).reversed()).findFirst()
                                    .orElse(OpenSubtitlesEntry.NULL);

                            if (probableMatch != OpenSubtitlesEntry.NULL) {
                                log.info(String.format("Found probable subtitles for file %s (%s)", mediaFileName,
                                        probableMatch.getLanguageCode()));
                            } else {
                                log.debug(String.format(
                                        "Did not find any suitable subtitles on opensubtitles.org for media item %s, languages %s and fps %s",
                                        mediaFileName, CollectionUtils.listToCSV(languageCodes, ",", true), videoFps));
                            }
                            // NULL is stored too, so the cache records that a search ran and found
                            // nothing usable.
                            metadataCache.store(cacheKey, probableMatch);
                        } else {
                            log.debug(String.format(
                                    "Did not find any suitable subtitles on opensubtitles.org for media item %s",
                                    mediaFileName));
                            metadataCache.store(cacheKey, OpenSubtitlesEntry.NULL);
                        }
                    }

                    // Runs whenever some path gave results, even when the stored entry is NULL.
                    cleanCDSCache();
                } else {
                    log.debug(String.format("Did not find any suitable subtitles on opensubtitles.org for media item %s",
                            mediaFileName));
                    metadataCache.store(cacheKey, OpenSubtitlesEntry.NULL);
                }
            } finally {
                // Clears the in-progress mark even if storing throws, so a later search for this
                // video can run.
                markSearchFinished(mediaItemId);
            }
        }

        private Tupple<List<OpenSubtitlesEntry>, List<OpenSubtitlesEntry>> doSearch(String url) {
            HttpGet request = buildGetRequest(URL_BASE + url);

            try (CloseableHttpResponse response = client.execute(request)) {
                validateResponseStatus(response);

                JsonArray json = parseJsonResponse(response);
                // groupingBy creates keys only for groups that occur, so get(true) or get(false)
                // may be null; run checks both. An empty array gives an empty map and a null
                // return, so the next path is tried. Any exception from fromData fails the whole
                // path.
                Map<Boolean, List<OpenSubtitlesEntry>> subs = StreamSupport.stream(json.spliterator(), false)
                        .map(subtitle -> OpenSubtitlesEntry.fromData(subtitle.getAsJsonObject()))
                        .collect(Collectors.groupingBy(OpenSubtitlesEntry::isHashResult));

                if (!subs.isEmpty()) {
                    List<OpenSubtitlesEntry> hashResults = subs.get(true);
                    List<OpenSubtitlesEntry> imdbResults = subs.get(false);
                    return new Tupple<List<OpenSubtitlesEntry>, List<OpenSubtitlesEntry>>(hashResults, imdbResults);
                }
            } catch (Exception e) {
                log.warn("Could not search for hash on opensubtitles.org: " + e.getMessage(), e);
                return null;
            }

            return null;
        }
    }
}
