package org.zensaria.upnp.service.contentdirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.zensaria.util.TestMediaFiles.ffmpeg;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.delivery.Client;
import org.zensaria.delivery.HostInfo;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.LocalLibraryManager;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.local.service.PlaylistService;
import org.zensaria.library.local.service.RepositoryService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.ProfileManager;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.update.DBSchemaUpdateExecutor;

import com.sun.net.httpserver.HttpServer;

/**
 * The music part of the browse menu, browsed as a control point does: tracks made with ffmpeg
 * (artist, album artist and composer tags, two albums) and an M3U playlist are scanned, and an
 * audio feed is served on 127.0.0.1.
 */
public class MusicBrowseMenuTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static final Pattern OBJECT = Pattern.compile("<(?:container|item) [^>]*?\\bid=\"([^\"]*)\".*?<dc:title>([^<]*)</dc:title>", Pattern.DOTALL);

	private static HttpServer feedServer;
	private static ContentDirectory cds;
	private static Client client;

	@BeforeClass
	public static void createLibrary() throws Exception {
		DBSchemaUpdateExecutor.updateDBSchema();
		ProfileManager.loadProfiles();
		File media = folder.newFolder("music");
		track(media, "one/alpha.mp3", "Alpha", "Singer X", "Band A", "Writer M", "First Album");
		track(media, "one/beta.mp3", "Beta", "Singer Y", "Band A", "Writer N", "First Album");
		track(media, "two/gamma.mp3", "Gamma", "Singer X", "Band B", "Writer M", "Second Album");
		Files.write(new File(media, "mix.m3u").toPath(), "two/gamma.mp3\none/beta.mp3\none/alpha.mp3\n".getBytes(StandardCharsets.UTF_8));
		Repository repository = new Repository(media, EnumSet.of(MediaFileType.AUDIO), true, 1, true);
		repository.setUserIds(Collections.emptyList());
		RepositoryService.saveRepositories(Collections.singletonList(repository));
		LocalLibraryManager.getInstance().forceRefresh();
		Playlist playlist = null;
		for (int i = 0; i < 300 && (playlist == null || AudioService.getNumberOfSongsForPlaylist(playlist.getId(), Optional.empty()) < 3); i++) {
			Thread.sleep(100);
			playlist = PlaylistService.findPlaylistInLibrary(new File(media, "mix.m3u"));
		}
		assertNotNull(playlist);

		File show = new File(folder.getRoot(), "show.mp3");
		ffmpeg("-f", "lavfi", "-i", "sine=duration=1", show.getPath());
		feedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feedServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String base = "http://127.0.0.1:" + feedServer.getAddress().getPort();
			byte[] body = path.equals("/feed.xml") ? ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Browse Cast</title>"
					+ "<link>http://127.0.0.1/</link><description>d</description>" + feedItem("Show 1", base + "/s1.mp3")
					+ feedItem("Gone", base + "/gone.mp3") + feedItem("Show 2", base + "/s2.mp3") + "</channel></rss>").getBytes(StandardCharsets.UTF_8)
					: path.startsWith("/s") ? Files.readAllBytes(show.toPath()) : null;
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		feedServer.start();
		OnlineRepository feed = new OnlineRepository(OnlineRepository.OnlineRepositoryType.FEED,
				"http://127.0.0.1:" + feedServer.getAddress().getPort() + "/feed.xml", MediaFileType.AUDIO, "Browse Cast", 1);
		DAOFactory.getOnlineRepositoryDAO().create(feed);

		cds = new ContentDirectory();
		client = new Client("browser", "127.0.0.1", ProfileManager.getProfileById(ProfileManager.DEFAULT_PROFILE_ID), HostInfo.defaultHostInfo(),
				(Renderer) null);
	}

	@AfterClass
	public static void stopFeedServer() {
		feedServer.stop(0);
	}

	private static void track(File media, String path, String title, String artist, String albumArtist, String composer, String album)
			throws Exception {
		File file = new File(media, path);
		file.getParentFile().mkdirs();
		ffmpeg("-f", "lavfi", "-i", "sine=duration=1", "-metadata", "title=" + title, "-metadata", "artist=" + artist, "-metadata",
				"album_artist=" + albumArtist, "-metadata", "composer=" + composer, "-metadata", "album=" + album, file.getPath());
	}

	private static String feedItem(String title, String url) {
		return "<item><title>" + title + "</title><enclosure url=\"" + url + "\" length=\"100\" type=\"audio/mpeg\"/></item>";
	}

	/**
	 * The children of a container as title to object id, in the order Browse returns them.
	 */
	private static Map<String, String> browse(String objectId) {
		Map<String, Object> result = cds.Browse(objectId, "BrowseDirectChildren", "*", 0, 0, "", client).getOutputParameters();
		assertNotNull(objectId, result.get("Result"));
		Map<String, String> children = new LinkedHashMap<>();
		Matcher m = OBJECT.matcher((String) result.get("Result"));
		while (m.find()) {
			children.put(m.group(2), m.group(1));
		}
		assertEquals(objectId, result.get("TotalMatches"), children.size());
		return children;
	}

	private static List<String> titles(String objectId) {
		return new ArrayList<>(browse(objectId).keySet());
	}

	@Test
	public void personsHoldTheirAlbumsAndSongs() {
		Map<String, String> artist = browse(browse("A_AR").get("Singer X"));
		assertEquals("Singer X's albums, then songs", List.of("First Album", "Second Album", "Alpha", "Gamma"), new ArrayList<>(artist.keySet()));
		assertEquals(List.of("Alpha"), titles(artist.get("First Album")));

		Map<String, String> albumArtist = browse(browse("A_AA").get("Band A"));
		assertEquals(List.of("First Album", "Alpha", "Beta"), new ArrayList<>(albumArtist.keySet()));
		assertEquals(List.of("Alpha", "Beta"), titles(albumArtist.get("First Album")));

		Map<String, String> composer = browse(browse("A_C").get("Writer M"));
		assertEquals(List.of("First Album", "Second Album"), new ArrayList<>(composer.keySet()));
		assertEquals(List.of("Gamma"), titles(composer.get("Second Album")));
	}

	@Test
	public void playlistListsItsSongsInFileOrder() {
		assertEquals(List.of("Gamma", "Beta", "Alpha"), titles(browse("A_P").get("mix")));
	}

	@Test
	public void dynamicListsAndInitials() {
		assertTrue(titles("A_LA").containsAll(List.of("First Album", "Second Album")));
		assertTrue(titles("A_RT").containsAll(List.of("Alpha", "Beta", "Gamma")));
		assertTrue(titles(browse("A_I").get("G")).contains("Gamma"));
	}

	/**
	 * The item whose content cannot be fetched is left out once it has been probed.
	 */
	@Test
	public void audioFeedIsListedWithItsItems() {
		String feed = browse("A_O").get("Browse Cast");
		assertNotNull(feed);
		cds.Browse(feed, "BrowseDirectChildren", "*", 0, 0, "", client);
		assertEquals(List.of("Show 1", "Show 2"), titles(feed));
	}
}
