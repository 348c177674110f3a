package org.zensaria.integration.trakttv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zensaria.config.Configuration;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.util.Tupple;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Device login and scrobbling against a trakt.tv stand-in on 127.0.0.1:23480, where the shipped
 * trakttv_base_url setting points.
 */
public class TrakttvTest {

    private static HttpServer standIn;
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static final AtomicInteger tokenPolls = new AtomicInteger();
    private static final AtomicInteger stopCalls = new AtomicInteger();

    @BeforeClass
    public static void startStandIn() throws Exception {
        DBSchemaUpdateExecutor.updateDBSchema();
        standIn = HttpServer.create(new InetSocketAddress("127.0.0.1", 23480), 0);
        standIn.createContext("/trakttv", TrakttvTest::answer);
        standIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        Configuration.setTrakttvEnabled(false);
        Configuration.setTrakttvAuthToken(null);
        Configuration.setTrakttvRefreshToken(null);
        standIn.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/trakttv".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
        int status = 201;
        String reply = "{}";
        if (path.equals("/oauth/device/code")) {
            status = 200;
            reply = "{\"device_code\":\"dev1\",\"user_code\":\"ABCD\",\"verification_url\":\"http://127.0.0.1:23480/activate\",\"expires_in\":30,\"interval\":1}";
        } else if (path.equals("/oauth/device/token")) {
            // pending on the first poll, granted on the next
            status = tokenPolls.incrementAndGet() == 1 ? 400 : 200;
            reply = "{\"access_token\":\"access1\",\"refresh_token\":\"refresh1\"}";
        } else if (path.equals("/oauth/token")) {
            status = 200;
            reply = "{\"access_token\":\"access2\",\"refresh_token\":\"refresh2\"}";
        } else if (path.equals("/scrobble/stop") && stopCalls.incrementAndGet() == 1) {
            status = 401;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String waitForRequest(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String r : requests) {
                if (r.startsWith(prefix)) {
                    return r;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no request " + prefix + " in " + requests);
    }

    /**
     * The user code is shown while the token is polled for until granted; playback of a local
     * movie is then scrobbled with the token, and a refused token is refreshed and the call
     * repeated.
     */
    @Test
    public void deviceLoginThenScrobble() throws Exception {
        TrakttvHttpClient httpClient = new TrakttvHttpClient();
        TrakttvAuthenticationService auth = new TrakttvAuthenticationService(httpClient, new TrakttvAccessTokenPoller(httpClient));
        TrakttvService service = new TrakttvService(new TrakttvClient(httpClient, auth));
        try {
            Tupple<String, String> code = auth.generateUserCode();
            assertEquals("ABCD", code.getValueA());
            assertEquals("http://127.0.0.1:23480/activate", code.getValueB());
            for (int i = 0; i < 100 && !auth.isUserAuthenticated(); i++) {
                Thread.sleep(100);
            }
            assertTrue(auth.isUserAuthenticated());
            assertEquals("access1", Configuration.getTrakttvAuthToken());

            Configuration.setTrakttvEnabled(true);
            Video movie = new Video("Film", VideoContainer.MP4, "film.mp4", "/films/film.mp4", 1L, null, null, new Date());
            movie.setId(1L);
            movie.setContentType(ContentType.MOVIE);
            movie.setOnlineIdentifiers(Collections.singletonMap(OnlineDBIdentifier.IMDB, "tt0000001"));
            TrakttvScrobbleListener listener = new TrakttvScrobbleListener(service);
            assertTrue(listener.isSupported(movie));
            listener.onPlaybackStart(movie, null, 10);
            String start = waitForRequest("/scrobble/start");
            assertTrue(start, start.startsWith("/scrobble/start Bearer access1 ") && start.contains("\"imdb\":\"tt0000001\"") && start.contains("\"progress\":10"));

            listener.onPlaybackStop(movie, null, 95);
            waitForRequest("/oauth/token");
            assertTrue(waitForRequest("/scrobble/stop Bearer access2").contains("\"progress\":95"));
            assertEquals("refresh2", Configuration.getTrakttvRefreshToken());
        } finally {
            service.shutdown();
            auth.shutdown();
        }
    }
}
