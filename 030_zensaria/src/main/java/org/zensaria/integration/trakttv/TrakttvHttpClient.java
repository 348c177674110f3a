/*
 * Talks to the trakt.tv HTTP API: it syncs a user's collection, sends scrobble start and stop
 * events for movies and episodes, and runs the OAuth device-code and refresh-token flows. Each
 * public method builds a JSON payload and wraps it in a POST using one of two request builders. It
 * then runs the POST on the single shared client and checks the status code. Video payloads come
 * from buildVideoElement, which needs at least one IMDB, TMDB or TVDB id, and videos without one
 * are dropped silently. Sync and scrobble calls only log connection failures, while the
 * device-code methods rethrow them as RuntimeException.
 */
package org.zensaria.integration.trakttv;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.zensaria.ApplicationSettings;
import org.zensaria.MediaServer;
import org.zensaria.dlna.AudioCodec;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrakttvHttpClient {

    private static final Logger log = LoggerFactory.getLogger(TrakttvHttpClient.class);

    /**
     * Read once when the class is initialised, so settings changed later do not reach these
     * constants; CLIENT_ID serves both as the trakt-api-key header and as client_id in the OAuth
     * payloads.
     */
    private static final String URL_BASE = ApplicationSettings.getStringProperty("trakttv_base_url");
    private static final String CLIENT_ID = ApplicationSettings.getStringProperty("trakttv_client_id");
    private static final String SECRET = ApplicationSettings.getStringProperty("trakttv_secret");

    /**
     * One client is reused by every request; each response is closed by try-with-resources so its
     * connection is released before the next call.
     */
    private final CloseableHttpClient httpclient;


    public TrakttvHttpClient() {
        super();
        this.httpclient = HttpClients.createDefault();
    }


    public void addToCollection(List<Video> addedVideos, String authToken) {
        // Movies and episodes travel in separate arrays of one request, and other content types
        // are left out; an empty list still sends a request with two empty arrays.
        var request = buildPostRequest(URL_BASE + "/sync/collection", buildCollectionSyncPayload(addedVideos), authToken);
        makeSyncCall(request);
    }


    /**
     * Uses the same payload as addToCollection, metadata fields included, sent to the removal
     * endpoint instead.
     */
    public void removeFromCollection(List<Video> removedVideos, String authToken) {
        var request = buildPostRequest(URL_BASE + "/sync/collection/remove", buildCollectionSyncPayload(removedVideos), authToken);
        makeSyncCall(request);
    }


    public void scrobbleStartWatching(Video video, int progress, String authToken) {
        // If the video is neither a movie nor an episode, or has no known id, the payload is empty
        // and no request is sent at all.
        buildScrobblePayload(video, progress).ifPresent(payload -> {
            var request = buildPostRequest(URL_BASE + "/scrobble/start", payload, authToken);
            makeSyncCall(request);
        });
    }


    public void scrobbleStopWatching(Video video, int progress, String authToken) {
        buildScrobblePayload(video, progress).ifPresent(payload -> {
            var request = buildPostRequest(URL_BASE + "/scrobble/stop", payload, authToken);
            makeSyncCall(request);
        });
    }


    /**
     * Exchanges a refresh token for a new access token and refresh token, returned in that order
     * in the Tupple. A 401 raises TrakttvUnauthorisedException and other unexpected statuses a
     * RuntimeException, both from validateResponseStatus. Only an IOException, from connecting or
     * reading the body, is logged and turned into a null result, so callers have to handle null.
     */
    public Tupple<String, String> refreshAuthToken(String refreshToken) {
        var payload = new JsonObject();
        payload.addProperty("refresh_token", refreshToken);
        payload.addProperty("client_id", CLIENT_ID);
        payload.addProperty("client_secret", SECRET);
        // This is the standard OAuth out-of-band redirect value, used where there is no callback
        // URL.
        payload.addProperty("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
        payload.addProperty("grant_type", "refresh_token");

        var request = buildNonAuthenticatedPostRequest(URL_BASE + "/oauth/token", payload);
        try (var response = httpclient.execute(request)) {
            validateResponseStatus(response);
            var json = parseJsonResponse(response);
            String authToken = json.get("access_token").getAsString();
            String newRefreshToken = json.get("refresh_token").getAsString();
            return new Tupple<>(authToken, newRefreshToken);
        } catch (IOException e) {
            log.warn("There was an error while trying to connect to trakttv API", e);
            return null;
        }
    }


    /**
     * Starts the device flow. The user opens verification_url and enters user_code, while
     * device_code is later passed to pollForAccessToken. The expires_in and interval fields come
     * back as ints for the caller to time its polling.
     */
    public DeviceCodeResponse generateDeviceCodes() {
        var payload = new JsonObject();
        payload.addProperty("client_id", CLIENT_ID);

        var request = buildNonAuthenticatedPostRequest(URL_BASE + "/oauth/device/code", payload);
        try (var response = httpclient.execute(request)) {
            // Unlike the sync calls, only 200 is accepted here; 201, 204 and 409 all throw.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new RuntimeException("Device code generation API returned status code " + response.getStatusLine().getStatusCode());
            }
            var json = parseJsonResponse(response);
            return new DeviceCodeResponse(json.get("device_code").getAsString(), json.get("user_code").getAsString(),
                json.get("verification_url").getAsString(), json.get("expires_in").getAsInt(), json.get("interval").getAsInt());
        } catch (IOException e) {
            throw new RuntimeException("There was an error while trying to connect to trakttv API", e);
        }
    }


    /**
     * Returns empty when the API answers 400, so the caller can poll again. A 200 yields the
     * access and refresh tokens, and any other status throws RuntimeException, as does a
     * connection failure.
     */
    public Optional<Tupple<String, String>> pollForAccessToken(String deviceCode) {
        var payload = new JsonObject();
        payload.addProperty("code", deviceCode);
        payload.addProperty("client_id", CLIENT_ID);
        payload.addProperty("client_secret", SECRET);

        var request = buildNonAuthenticatedPostRequest(URL_BASE + "/oauth/device/token", payload);
        try (var response = httpclient.execute(request)) {
            switch (response.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
                var json = parseJsonResponse(response);
                String authToken = json.get("access_token").getAsString();
                String newRefreshToken = json.get("refresh_token").getAsString();
                return Optional.of(new Tupple<>(authToken, newRefreshToken));
            case HttpStatus.SC_BAD_REQUEST:
                return Optional.empty();
            default:
                throw new RuntimeException("Unexpected token polling API call error with status " + response.getStatusLine().getStatusCode());
            }
        } catch (IOException e) {
            throw new RuntimeException("There was an error while trying to connect to trakttv API", e);
        }
    }


    /**
     * Used for calls whose response body is ignored. Status errors from validateResponseStatus
     * propagate unchecked, but connection errors are only logged, so the caller cannot tell a
     * failed connection from a successful call.
     */
    private void makeSyncCall(HttpPost request) {
        try (CloseableHttpResponse response = httpclient.execute(request)) {
            validateResponseStatus(response);
        } catch (IOException e) {
            log.warn("There was an error while trying to connect to trakttv API", e);
        }
    }


    private void validateResponseStatus(CloseableHttpResponse response) {
        // 200, 201 and 204 pass. A 401 throws TrakttvUnauthorisedException, kept apart from the
        // plain RuntimeException thrown for any status other than these and 409.
        switch (response.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_OK:
        case HttpStatus.SC_CREATED:
        case HttpStatus.SC_NO_CONTENT:
            // OK
            break;
        case HttpStatus.SC_UNAUTHORIZED:
            throw new TrakttvUnauthorisedException("Not authorised to access trakt.tv API");
        case HttpStatus.SC_CONFLICT:
            // treated as a success
            break;
        default:
            throw new RuntimeException("Unexpected API call error with status " + response.getStatusLine().getStatusCode());
        }
    }


    /**
     * Authenticated requests carry the bearer token plus the API key and version headers; the
     * non-authenticated builder below sends only the content type.
     */
    private HttpPost buildPostRequest(String url, JsonObject payload, String authToken) {
        HttpPost request = new HttpPost(url);
        request.setHeader("Authorization", "Bearer " + authToken);
        request.setHeader("Content-type", "application/json");
        request.setHeader("trakt-api-key", CLIENT_ID);
        request.setHeader("trakt-api-version", "2");
        // Any failure while creating the entity is rethrown unchecked, so callers need no checked
        // exception handling.
        try {
            request.setEntity(new StringEntity(payload.toString()));
            return request;
        } catch (Exception e) {
            throw new RuntimeException("Couldn't build trakt.tv request", e);
        }
    }


    private HttpPost buildNonAuthenticatedPostRequest(String url, JsonObject payload) {
        HttpPost request = new HttpPost(url);
        request.setHeader("Content-type", "application/json");
        try {
            request.setEntity(new StringEntity(payload.toString()));
            return request;
        } catch (Exception e) {
            throw new RuntimeException("Couldn't build trakt.tv request", e);
        }
    }


    private JsonObject buildCollectionSyncPayload(List<Video> videos) {
        var root = new JsonObject();
        var movies = new JsonArray();
        var episodes = new JsonArray();
        for (Video video : videos) {
            if (video.getContentType() == ContentType.MOVIE) {
                // addMetadata is true for collection sync, so each item also carries media type,
                // resolution and audio details.
                buildVideoElement(video, true).ifPresent(movies::add);
            } else if (video.getContentType() == ContentType.EPISODE) {
                buildVideoElement(video, true).ifPresent(episodes::add);
            }
        }
        root.add("movies", movies);
        root.add("episodes", episodes);
        return root;
    }


    /**
     * Builds ids only, without metadata, under a movie or episode key next to progress and the app
     * version. For example, an episode at progress 42 gives
     * {"episode":{"ids":{...}},"progress":42,"app_version":...}.
     */
    private Optional<JsonObject> buildScrobblePayload(Video video, int progress) {
        if (video.getContentType() == ContentType.MOVIE || video.getContentType() == ContentType.EPISODE) {
            return buildVideoElement(video, false).map(el -> {
                var root = new JsonObject();
                if (video.getContentType() == ContentType.MOVIE) {
                    root.add("movie", el);
                } else {
                    root.add("episode", el);
                }
                root.addProperty("progress", progress);
                root.addProperty("app_version", MediaServer.VERSION);
                return root;
            });
        } else {
            return Optional.empty();
        }
    }


    /**
     * Copies each of the IMDB, TMDB and TVDB ids that the video has. With none of them it returns
     * empty, and both callers then skip the video.
     */
    private Optional<JsonObject> buildVideoElement(Video video, boolean addMetadata) {
        var item = new JsonObject();
        var ids = new JsonObject();
        if (video.getOnlineIdentifiers().get(OnlineDBIdentifier.IMDB) != null) {
            ids.addProperty("imdb", video.getOnlineIdentifiers().get(OnlineDBIdentifier.IMDB));
        }
        if (video.getOnlineIdentifiers().get(OnlineDBIdentifier.TMDB) != null) {
            ids.addProperty("tmdb", video.getOnlineIdentifiers().get(OnlineDBIdentifier.TMDB));
        }
        if (video.getOnlineIdentifiers().get(OnlineDBIdentifier.TVDB) != null) {
            ids.addProperty("tvdb", video.getOnlineIdentifiers().get(OnlineDBIdentifier.TVDB));
        }

        if (!ids.entrySet().isEmpty()) {
            item.add("ids", ids);
            if (addMetadata) {
                item.addProperty("media_type", "digital");
                // Resolution, audio and channels may be null when unknown; Gson's addProperty
                // stores a null value as a JSON null.
                item.addProperty("resolution", getResolution(video));
                item.addProperty("audio", getAudio(video));
                item.addProperty("audio_channels", getAudioChannels(video));
            }
            return Optional.of(item);
        } else {
            return Optional.empty();
        }
    }


    /**
     * Expects the body to be a JSON object; any other body makes getAsJsonObject throw
     * IllegalStateException, which is not caught by the IOException handlers.
     */
    private JsonObject parseJsonResponse(CloseableHttpResponse response) throws IOException {
        String responseBody = EntityUtils.toString(response.getEntity());
        var parser = new JsonParser();
        return parser.parse(responseBody).getAsJsonObject();
    }


    /**
     * Buckets by height alone, with upper bounds that are inclusive: 480 gives sd_480p, 576 gives
     * sd_576p, 720 gives hd_720p, 1080 gives hd_1080p, and 1081 or more gives uhd_4k. A null
     * height gives null.
     */
    private String getResolution(Video video) {
        Integer height = video.getHeight();
        if (height != null) {
            if (height <= 480) {
                return "sd_480p";
            } else if (height <= 576) {
                return "sd_576p";
            } else if (height <= 720) {
                return "hd_720p";
            } else if (height <= 1080) {
                return "hd_1080p";
            } else if (height > 1080) {
                return "uhd_4k";
            }
        }
        return null;
    }


    /**
     * Looks only at the first audio track. All three WMA variants collapse to wma, and any other
     * codec or a missing track gives null.
     */
    private String getAudio(Video video) {
        AudioTrack audioTrack = video.getFirstAudioTrack();
        if (audioTrack != null) {
            AudioCodec codec = audioTrack.getCodec();
            switch (codec) {
            case AAC:
                return "aac";
            case AC3:
                return "dolby_digital";
            case DTS:
                return "dts";
            case DTSHD:
                return "dts_ma";
            case LPCM:
                return "lpcm";
            case MP3:
                return "mp3";
            case TRUEHD:
                return "dolby_truehd";
            case VORBIS:
                return "ogg";
            case WMA:
            case WMA_LOSSLESS:
            case WMA_PRO:
                return "wma";
            default:
                return null;

            }
        }
        return null;
    }


    /**
     * Converts a channel count to a layout string: 1 and 2 give 1.0 and 2.0, and from 3 upward the
     * string is (n-1).1, so 6 gives 5.1 and 8 gives 7.1. Counts outside 1 to 8, a null count or a
     * missing track give null.
     */
    private String getAudioChannels(Video video) {
        AudioTrack audioTrack = video.getFirstAudioTrack();
        if (audioTrack != null) {
            Integer channels = audioTrack.getChannels();
            if (channels != null) {
                switch (channels) {
                case 1:
                    return "1.0";
                case 2:
                    return "2.0";
                case 3:
                    return "2.1";
                case 4:
                    return "3.1";
                case 5:
                    return "4.1";
                case 6:
                    return "5.1";
                case 7:
                    return "6.1";
                case 8:
                    return "7.1";
                default:
                    return null;

                }
            }
        }
        return null;
    }

}
