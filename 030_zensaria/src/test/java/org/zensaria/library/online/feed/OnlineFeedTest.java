package org.zensaria.library.online.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.http.HttpVersion;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.DeliveryParameters;
import org.zensaria.delivery.HostInfo;
import org.zensaria.delivery.ResourceDeliveryProcessor;
import org.zensaria.delivery.ResourceRetrievalStrategyFactory;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.OnlineLibraryManager;
import org.zensaria.library.online.metadata.FeedItem;
import org.zensaria.library.online.metadata.OnlineResourceContainer;
import org.zensaria.profile.ProfileManager;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.upnp.protocol.http.transport.DLNAProtocolHandler;

import com.sun.net.httpserver.HttpServer;

/**
 * A podcast feed served on the loopback interface is read as an online repository: its audio
 * entries become items (the video entry is skipped), and a second look-up is served from the cache.
 * An item's thumbnail is then fetched as a renderer fetches its cover image.
 */
public class OnlineFeedTest {

    private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:im=\"http://itunes.apple.com/rss\">"
            + "<channel><title>Test Podcast</title><link>http://127.0.0.1/</link><description>d</description>"
            + "<image><url>logo.jpg</url><title>Test Podcast</title><link>http://127.0.0.1/</link></image>"
            + "<item><title>Episode 1</title><itunes:author>Host</itunes:author><itunes:duration>01:30</itunes:duration>"
            + "<enclosure url=\"http://127.0.0.1/ep1.mp3\" length=\"1000\" type=\"audio/mpeg\"/>"
            + "<media:thumbnail url=\"http://127.0.0.1:PORT/ep1.jpg\" width=\"100\" height=\"100\"/></item>"
            + "<item><title>Trailer</title><enclosure url=\"http://127.0.0.1/trailer.mp4\" length=\"2000\" type=\"video/mp4\"/></item>"
            + "<item><title>Episode 2</title><im:image height=\"\">http://127.0.0.1/ep2.jpg</im:image><enclosure url=\"http://127.0.0.1/ep2.mp3\" length=\"3000\" type=\"audio/mpeg\"/></item>"
            + "</channel></rss>";

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        DBSchemaUpdateExecutor.updateDBSchema();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.xml", exchange -> {
            requests.incrementAndGet();
            byte[] body = FEED.replace("PORT", String.valueOf(server.getAddress().getPort())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/rss+xml");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/ep1.jpg", exchange -> {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            exchange.sendResponseHeaders(200, jpeg.size());
            exchange.getResponseBody().write(jpeg.toByteArray());
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void feedIsParsedAndCached() throws Exception {
        OnlineRepository repository = new OnlineRepository(OnlineRepository.OnlineRepositoryType.FEED,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml", MediaFileType.AUDIO, "My Podcast", 1);
        repository.setId(DAOFactory.getOnlineRepositoryDAO().create(repository));

        OnlineResourceContainer<?, ?> feed = OnlineLibraryManager.getInstance().findResourceInCacheOrParse(repository);

        assertEquals("Test Podcast", feed.getTitle());
        assertEquals("My Podcast", feed.getDisplayName(repository.getRepositoryName()));
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.jpg", feed.getThumbnail().getImageUrl().toString());
        assertEquals(2, feed.getItems().size());
        FeedItem first = (FeedItem) feed.getItems().get(0);
        assertEquals("Episode 1", first.getTitle());
        assertEquals("Host", first.getAuthor());
        assertEquals("http://127.0.0.1/ep1.mp3", first.getContentUrl());
        assertEquals(Long.valueOf(1000), first.getTechnicalMD().getFileSize());
        assertEquals(Long.valueOf(90), first.getTechnicalMD().getDuration());
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/ep1.jpg", first.getThumbnail().getImageUrl().toString());
        assertEquals("Episode 2", feed.getItems().get(1).getTitle());

        assertSame(feed, OnlineLibraryManager.getInstance().findResourceInCacheOrParse(repository));
        assertEquals(1, requests.get());

        // the cached thumbnail has no id of its own; delivery looks the image up again by the item's id
        ProfileManager.loadProfiles();
        Client client = new Client("test", "127.0.0.1", ProfileManager.getProfileById(ProfileManager.DEFAULT_PROFILE_ID),
                new HostInfo("http", "127.0.0.1", 23425, "/resource"), (Renderer) null);
        try (InputStream cover = new ResourceDeliveryProcessor(new ResourceRetrievalStrategyFactory()).deliverContent("/resource/" + first.getId()
                + "/COVER_IMAGE", ResourceDeliveryProcessor.HttpMethod.GET, HttpVersion.HTTP_1_1, new HashMap<>(), new DeliveryParameters(),
                new DLNAProtocolHandler(), client).getContentStream()) {
            assertEquals(100, ImageIO.read(cover).getWidth());
        }
    }

    @Test
    public void feedUrlCredentialsReachItemUrls() throws Exception {
        String port = String.valueOf(server.getAddress().getPort());
        OnlineRepository repository = new OnlineRepository(OnlineRepository.OnlineRepositoryType.FEED,
                "http://user:p%40ss@127.0.0.1:" + port + "/feed.xml", MediaFileType.AUDIO, "Private", 1);
        repository.setId(DAOFactory.getOnlineRepositoryDAO().create(repository));

        FeedItem first = (FeedItem) OnlineLibraryManager.getInstance().findResourceInCacheOrParse(repository).getItems().get(0);

        assertEquals("http://user:p%40ss@127.0.0.1/ep1.mp3", first.getContentUrl());
        assertEquals("http://user:p%40ss@127.0.0.1:" + port + "/ep1.jpg", first.getThumbnail().getImageUrl().toString());

        repository = new OnlineRepository(OnlineRepository.OnlineRepositoryType.FEED,
                "http://127.0.0.1:" + port + "/feed.xml?by=host@example.org", MediaFileType.AUDIO, "Public", 2);
        repository.setId(DAOFactory.getOnlineRepositoryDAO().create(repository));
        first = (FeedItem) OnlineLibraryManager.getInstance().findResourceInCacheOrParse(repository).getItems().get(0);
        assertEquals("http://127.0.0.1/ep1.mp3", first.getContentUrl());
    }
}
