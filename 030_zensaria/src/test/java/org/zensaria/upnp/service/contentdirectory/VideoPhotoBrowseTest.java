package org.zensaria.upnp.service.contentdirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.zensaria.util.TestMediaFiles.ffmpeg;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zensaria.config.Configuration;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.LocalLibraryManager;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.local.metadata.extractor.MetadataExtractorFactory;
import org.zensaria.library.local.service.ImageService;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.service.PlaylistService;
import org.zensaria.library.local.service.RepositoryService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.search.SearchIndexer.SearchCategory;
import org.zensaria.library.search.SearchManager;
import org.zensaria.library.search.SearchResultsHolder;
import org.zensaria.profile.Profile;
import org.zensaria.profile.ProfileManager;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.upnp.service.contentdirectory.classes.Container;
import org.zensaria.upnp.service.contentdirectory.classes.DirectoryObject;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;

import com.sun.net.httpserver.HttpServer;

/**
 * A shared folder made with ffmpeg (two episodes of one series and two movies of 2 s and 90 min 15 s with NFO files, photos
 * of two months, a video and a photo playlist) and a photo feed on 127.0.0.1, browsed through the
 * video and photo containers of the ContentDirectory definition.
 */
public class VideoPhotoBrowseTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static HttpServer feedServer;
    private static Profile profile;

    @BeforeClass
    public static void createLibrary() throws Exception {
        DBSchemaUpdateExecutor.updateDBSchema();
        ProfileManager.loadProfiles();
        profile = ProfileManager.getProfileById(ProfileManager.DEFAULT_PROFILE_ID);
        File media = folder.newFolder("library");
        File season = new File(media, "Show/Season 1");
        season.mkdirs();
        write(new File(media, "Show/tvshow.nfo"), "<tvshow><title>Browse Show</title><genre>Sitcom</genre></tvshow>");
        for (int e = 1; e <= 2; e++) {
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=2", "-pix_fmt", "yuv420p", new File(season, "show.s01e0" + e + ".mp4").getPath());
            write(new File(season, "show.s01e0" + e + ".nfo"), "<episodedetails><title>Episode " + e + "</title><season>1</season><episode>" + e
                    + "</episode><aired>2015-03-0" + e + "</aired></episodedetails>");
        }
        for (String movie : new String[] { "Gamma Western:Western:PG-13:1987:7.5:Wes Actor:Dee Rector:rate=5:duration=2",
                "Delta Drama:Drama:R:1988:9.5:Dra Actor:Rae Rector:rate=1/15:duration=5415" }) {
            String[] m = movie.split(":");
            File dir = new File(media, m[0]);
            dir.mkdir();
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:" + m[7] + ":" + m[8], "-pix_fmt", "yuv420p", new File(dir, "movie.mp4").getPath());
            write(new File(dir, "movie.nfo"), "<movie><title>" + m[0] + "</title><genre>" + m[1] + "</genre><mpaa>" + m[2] + "</mpaa><year>" + m[3]
                    + "</year><rating>" + m[4] + "</rating><actor><name>" + m[5] + "</name></actor><director>" + m[6] + "</director></movie>");
        }
        // no EXIF date, so the file date is the creation date
        for (String photo : new String[] { "may1:2012-05-02", "may2:2012-05-20", "june:2012-06-10" }) {
            File file = new File(media, photo.split(":")[0] + ".jpg");
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1", file.getPath());
            file.setLastModified(LocalDate.parse(photo.split(":")[1]).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        write(new File(media, "films.m3u"), "Gamma Western/movie.mp4\nShow/Season 1/show.s01e02.mp4\n");
        write(new File(media, "pictures.m3u"), "june.jpg\nmay1.jpg\n");

        MediaService.updateMetadataExtractorConfigs(Arrays.asList(ExtractorType.XBMC), MediaFileType.VIDEO);
        MetadataExtractorFactory.getInstance().configure();
        Configuration.setGenerateLocalThumbnailForVideos(true);
        Repository repository = new Repository(media, EnumSet.allOf(MediaFileType.class), true, 1, true);
        repository.setUserIds(Collections.emptyList());
        RepositoryService.saveRepositories(Collections.singletonList(repository));
        LocalLibraryManager.getInstance().forceRefresh();
        Playlist pictures = null;
        // playlists are read last, after the files they list
        for (int i = 0; i < 600 && (pictures == null || ImageService.getNumberOfImagesForPlaylist(pictures.getId(), Optional.empty()) < 2); i++) {
            Thread.sleep(100);
            pictures = PlaylistService.findPlaylistInLibrary(new File(media, "pictures.m3u"));
        }
        assertNotNull(PlaylistService.findPlaylistInLibrary(new File(media, "films.m3u")));

        feedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feedServer.createContext("/photos.xml", exchange -> {
            byte[] body = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Photo Feed</title><link>http://127.0.0.1/</link>"
                    + "<description>d</description><item><title>Feed Photo</title>"
                    + "<enclosure url=\"http://127.0.0.1:" + feedServer.getAddress().getPort() + "/photo.jpg\" length=\"1000\" type=\"image/jpeg\"/></item></channel></rss>")
                            .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        feedServer.createContext("/photo.jpg", exchange -> {
            byte[] body = Files.readAllBytes(new File(media, "june.jpg").toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        feedServer.start();
        DAOFactory.getOnlineRepositoryDAO().create(new OnlineRepository(OnlineRepository.OnlineRepositoryType.FEED,
                "http://127.0.0.1:" + feedServer.getAddress().getPort() + "/photos.xml", MediaFileType.IMAGE, "Photo Stream", 1));
    }

    @AfterClass
    public static void stopFeedServer() {
        feedServer.stop(0);
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static List<DirectoryObject> browse(String objectId) throws Exception {
        return ContentDirectoryEngine.getInstance().browse(objectId, ObjectType.ALL, ContentDirectoryEngine.BROWSE_DIRECT_CHILDREN, "*", 0, 0, "",
                profile, Optional.empty(), false).getItems();
    }

    /**
     * Children of objectId by title.
     */
    private static Map<String, DirectoryObject> children(String objectId) throws Exception {
        Map<String, DirectoryObject> byTitle = new LinkedHashMap<>();
        for (DirectoryObject object : browse(objectId)) {
            byTitle.put(object.getTitle(), object);
        }
        return byTitle;
    }

    /**
     * Titles of the objects below each child of the container objectId, by the child's title; each
     * child's count is the number of objects below it.
     */
    private static Map<String, List<String>> contents(String objectId) throws Exception {
        Map<String, List<String>> contents = new LinkedHashMap<>();
        for (DirectoryObject child : browse(objectId)) {
            List<String> titles = Arrays.asList(children(child.getId()).keySet().toArray(new String[0]));
            assertEquals(child.getTitle(), Integer.valueOf(titles.size()), ((Container) child).getChildCount());
            contents.put(child.getTitle(), titles);
        }
        return contents;
    }

    /**
     * Titles of the objects below the child titled title of the container objectId.
     */
    private static List<String> titlesBelow(String objectId, String title) throws Exception {
        DirectoryObject child = children(objectId).get(title);
        assertNotNull(title + " in " + objectId, child);
        return Arrays.asList(children(child.getId()).keySet().toArray(new String[0]));
    }

    @Test
    public void seriesListsSeasonsAndEpisodes() throws Exception {
        DirectoryObject series = children("V_S").get("Browse Show");
        assertNotNull(series);
        DirectoryObject season = children(series.getId()).get("Season 1");
        assertEquals(Integer.valueOf(2), ((Container) season).getChildCount());
        assertEquals(Arrays.asList("Episode 1", "Episode 2"), Arrays.asList(children(season.getId()).keySet().toArray()));
        // BrowseMetadata of a season gives it back by its id
        assertEquals("Season 1", ContentDirectoryEngine.getInstance().browse(season.getId(), ObjectType.ALL, ContentDirectoryEngine.BROWSE_METADATA,
                "*", 0, 0, "", profile, Optional.empty(), false).getItems().get(0).getTitle());
    }

    @Test
    public void videoListingsListTheirVideos() throws Exception {
        assertEquals(Arrays.asList("Gamma Western"), titlesBelow("V_G", "Western"));
        assertEquals(Arrays.asList("Episode 1", "Episode 2"), titlesBelow("V_G", "Sitcom"));
        assertEquals(Arrays.asList("Delta Drama"), titlesBelow("V_A", "Dra Actor"));
        assertEquals(Arrays.asList("Gamma Western"), titlesBelow("V_D", "Dee Rector"));
        assertTrue(titlesBelow("V_I", "G").contains("Gamma Western"));
        assertTrue(titlesBelow("V_R", "PG-13").contains("Gamma Western"));
        assertTrue(titlesBelow("V_UR", "9-10").contains("Delta Drama"));
        assertEquals(Arrays.asList("Gamma Western", "Episode 2"), titlesBelow("V_P", "films"));
        assertTrue(children("V_LA").keySet().containsAll(Arrays.asList("Gamma Western", "Delta Drama", "Episode 1", "Episode 2")));

        DirectoryObject episode = children(children(children("V_S").get("Browse Show").getId()).get("Season 1").getId()).get("Episode 1");
        MediaService.markMediaItemAsRead(episode.getEntityId(), Optional.empty());
        assertTrue(children("V_LV").containsKey("Episode 1"));
        assertTrue(titlesBelow("V_LS", "Browse Show").contains("Season 1"));
        assertTrue(children("V_LU").containsKey("Episode 2"));
        assertFalse(children("V_LU").containsKey("Episode 1"));
    }

    @Test
    public void yearsAndDurationsOpenWithTheVideosTheyListed() throws Exception {
        assertEquals("{2015=[Episode 1, Episode 2], 1988=[Delta Drama], 1987=[Gamma Western]}", contents("V_Y").toString());
        // 90 min 15 s rounds to 90 min
        assertEquals("{0-60 min=[Gamma Western], 60-90 min=[Delta Drama]}", contents("V_DU").toString());
    }

    @Test
    public void photosByMonthPlaylistAndFeed() throws Exception {
        Map<String, DirectoryObject> months = children(children("I_D").get("2012").getId());
        assertEquals(Arrays.asList("May", "June"), Arrays.asList(months.keySet().toArray()));
        assertEquals(Arrays.asList("may1", "may2"), Arrays.asList(children(months.get("May").getId()).keySet().toArray()));
        assertEquals(Arrays.asList("june", "may1"), titlesBelow("I_P", "pictures"));
        assertEquals(Arrays.asList("Feed Photo"), titlesBelow("I_O", "Photo Stream"));
    }

    @Test
    public void videoOffersItsFrameAsThumbnailAndIsFoundBySearch() throws Exception {
        DirectoryObject movie = children(children("V_G").get("Western").getId()).get("Gamma Western");
        Resource thumbnail = movie.getResources().stream().filter(r -> r.getResourceType() == Resource.ResourceType.COVER_IMAGE).findFirst().get();
        assertEquals("image/jpeg", MediaService.getCoverImage(thumbnail.getResourceId()).getMimeType());

        List<SearchResultsHolder> results = SearchManager.getInstance().searcher().search("gamma western", MediaFileType.VIDEO, 0, 10, null, null,
                Optional.empty(), false, true);
        SearchResultsHolder movies = results.stream().filter(r -> r.getCategory() == SearchCategory.MOVIES).findFirst().get();
        assertEquals(movie.getEntityId(), movies.getItems().get(0).getEntityId());
    }
}
