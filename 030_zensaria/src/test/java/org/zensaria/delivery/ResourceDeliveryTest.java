package org.zensaria.delivery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.zensaria.util.TestMediaFiles.ffmpeg;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.http.HttpVersion;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zensaria.config.Configuration;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.delivery.events.PlaybackEventsManager;
import org.zensaria.delivery.events.PlaybackState;
import org.zensaria.delivery.resource.transcode.AbstractAVTranscodingDeliveryEngine;
import org.zensaria.delivery.resource.transcode.FlvLiveStreamInputStream;
import org.zensaria.dlna.MediaFormatProfile;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.indexing.LibraryHelper;
import org.zensaria.library.local.indexing.MediaFileIndexer;
import org.zensaria.library.local.indexing.PendingFilesCache;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.service.RepositoryService;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.DeliveryQuality.QualityType;
import org.zensaria.profile.Profile;
import org.zensaria.profile.ProfileManager;
import org.zensaria.profile.ProfilesDefinitionParser;
import org.zensaria.renderer.entities.Renderer;
import org.zensaria.update.DBSchemaUpdateExecutor;
import org.zensaria.upnp.protocol.http.transport.DLNAProtocolHandler;
import org.zensaria.upnp.protocol.http.transport.ResourceTransportProtocolHandler;
import org.zensaria.upnp.protocol.http.transport.SamsungWiseLinkProtocolHandler;
import org.zensaria.upnp.service.contentdirectory.classes.Resource;
import org.zensaria.upnp.service.contentdirectory.command.ResourceValuesBuilder;

/**
 * Media made with ffmpeg is indexed into a shared folder and fetched as a renderer fetches it:
 * the resources a browse lists, requested by their URLs through the resource delivery processor.
 */
public class ResourceDeliveryTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static final HostInfo HOST = new HostInfo("http", "127.0.0.1", 23425, "/resource");
    private static final String TEST_PROFILE = "<Profiles><Profile id=\"990\" name=\"Delivery test\" extendsProfileId=\"1\">"
            + "<Transcoding><Audio targetContainer=\"mp3\"><Matches container=\"flac\"/></Audio></Transcoding><AlternativeQualities>"
            + "<Quality type=\"LOW\"><Transcoding><Video targetContainer=\"mpegts\" targetVCodec=\"h264\" targetACodec=\"aac\" maxHeight=\"24\">"
            + "<Matches container=\"mp4\"/></Video></Transcoding></Quality>"
            + "<Quality type=\"MEDIUM\"><Transcoding><Video targetContainer=\"hls\" targetVCodec=\"h264\" targetACodec=\"aac\">"
            + "<Matches container=\"mp4\"/></Video></Transcoding></Quality></AlternativeQualities></Profile></Profiles>";

    private static Repository repository;
    private static File clipFile;
    private static Profile generic;
    private static Profile transcoding;

    @BeforeClass
    public static void indexMedia() throws Exception {
        DBSchemaUpdateExecutor.updateDBSchema();
        ProfileManager.loadProfiles();
        generic = ProfileManager.getProfileById(ProfileManager.DEFAULT_PROFILE_ID);
        transcoding = ProfilesDefinitionParser.parseDefinition(new ByteArrayInputStream(TEST_PROFILE.getBytes(StandardCharsets.UTF_8)),
                ProfileManager.getAllProfiles(), 5).stream().filter(p -> p.getId().equals("990")).findFirst().get();

        File media = folder.newFolder("delivery");
        clipFile = new File(media, "clip.mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=2", "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p",
                "-c:v", "libx264", "-c:a", "aac", "-shortest", clipFile.getPath());
        Files.copy(clipFile.toPath(), new File(media, "watched.mp4").toPath());
        Files.write(new File(media, "clip.srt").toPath(), "1\n00:00:00,000 --> 00:00:01,500\nHello subtitles\n".getBytes(StandardCharsets.UTF_8));
        ffmpeg("-f", "lavfi", "-i", "sine=duration=2", "-metadata", "title=Tone", "-metadata", "genre=Test", "-metadata", "artist=Tester", "-metadata", "album=Tones", new File(media, "tone.flac").getPath());
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=1200x800", "-frames:v", "1", new File(media, "picture.jpg").getPath());
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1", "-c:v", "libtheora", new File(media, "clip.ogv").getPath());

        repository = new Repository(media, EnumSet.allOf(MediaFileType.class), false, 9, true);
        repository.setUserIds(Collections.emptyList());
        repository.setId(DAOFactory.getRepositoryDAO().create(repository));
        MediaFileIndexer indexer = new MediaFileIndexer(new LibraryHelper(), new PendingFilesCache());
        for (String name : new String[] { "clip.mp4", "watched.mp4", "tone.flac", "picture.jpg", "clip.ogv" }) {
            indexer.addMediaFile(new File(media, name), repository);
        }
    }

    @AfterClass
    public static void removeMedia() {
        AbstractAVTranscodingDeliveryEngine.cleanupTranscodingEngine();
        List<Repository> others = RepositoryService.getAllRepositories().stream().filter(r -> !r.getId().equals(repository.getId()))
                .collect(Collectors.toList());
        others.stream().filter(r -> r.getUserIds() == null).forEach(r -> r.setUserIds(Collections.emptyList()));
        RepositoryService.saveRepositories(others);
    }

    private static MediaItem item(String name) {
        return MediaService.loadMediaItemOfType(MediaService.getMediaItem(new File(clipFile.getParentFile(), name)));
    }

    private static Client client(Profile profile) {
        return new Client("test-" + profile.getId(), "127.0.0.1", profile, HOST, (Renderer) null);
    }

    private static Resource resource(MediaItem item, Profile profile, Resource.ResourceType type, QualityType quality, boolean transcoded) {
        return ResourceValuesBuilder.buildResources(item, profile).stream()
                .filter(r -> r.getResourceType() == type && r.getQuality() == quality && r.isTranscoded() == transcoded).findFirst().get();
    }

    private static HttpDeliveryContainer deliver(String url, Profile profile, ResourceTransportProtocolHandler handler, ResourceDeliveryProcessor.HttpMethod method,
            Map<String, String> headers, RangeHeaders range) throws Exception {
        DeliveryParameters parameters = new DeliveryParameters();
        parameters.setRangeHeaders(range);
        URI uri = URI.create(url);
        return new ResourceDeliveryProcessor(new ResourceRetrievalStrategyFactory()).deliverContent(uri.getRawPath(), method, HttpVersion.HTTP_1_1,
                headers, parameters, handler, client(profile));
    }

    private static byte[] get(String url, Profile profile) throws Exception {
        HttpDeliveryContainer container = deliver(url, profile, new DLNAProtocolHandler(), ResourceDeliveryProcessor.HttpMethod.GET,
                new HashMap<>(), null);
        try (InputStream in = container.getContentStream()) {
            return in.readAllBytes();
        }
    }

    private static boolean isTransportStream(byte[] bytes) {
        return bytes.length > 376 && bytes[0] == 0x47 && bytes[188] == 0x47;
    }

    /**
     * A byte range is answered with exactly those bytes and a Content-Range; a DLNA time seek
     * enters the file at the proportional byte; a range past the end is refused with 416.
     */
    @Test
    public void streamsFileWithByteAndTimeRanges() throws Exception {
        byte[] file = Files.readAllBytes(clipFile.toPath());
        String url = resource(item("clip.mp4"), generic, Resource.ResourceType.MEDIA_ITEM, QualityType.ORIGINAL, false).getGeneratedURL(HOST);
        Map<String, String> headers = new HashMap<>();
        headers.put(DLNAProtocolHandler.HEADER_GET_CONTENT_FEATURES, "1");

        HttpDeliveryContainer part = deliver(url, generic, new DLNAProtocolHandler(), ResourceDeliveryProcessor.HttpMethod.GET, headers,
                RangeHeaders.parseHttpRange(RangeHeaders.RangeDefinition.DLNA, "bytes=100-599", null));
        assertTrue(part.isPartialContent());
        RangeHeaders contentRange = (RangeHeaders) part.getResponseHeaders().get("Content-Range");
        assertEquals(Long.valueOf(599), contentRange.getEndAsLong(RangeHeaders.RangeUnit.BYTES));
        assertEquals(Long.valueOf(file.length), contentRange.getTotal(RangeHeaders.RangeUnit.BYTES));
        assertTrue(part.getResponseHeaders().get(DLNAProtocolHandler.HEADER_CONTENT_FEATURES).toString().contains("DLNA.ORG_PN="));
        try (InputStream in = part.getContentStream()) {
            assertArrayEquals(Arrays.copyOfRange(file, 100, 600), in.readNBytes(500));
        }

        HttpDeliveryContainer seek = deliver(url, generic, new DLNAProtocolHandler(), ResourceDeliveryProcessor.HttpMethod.GET, headers,
                RangeHeaders.parseHttpRange(RangeHeaders.RangeDefinition.DLNA, null, "npt=1.0-"));
        seek.getContentStream().close();
        assertEquals(Long.valueOf(file.length / 2), ((RangeHeaders) seek.getResponseHeaders().get("Content-Range")).getStartAsLong(RangeHeaders.RangeUnit.BYTES));
        assertEquals("npt=1-2/2", seek.getResponseHeaders().get(DLNAProtocolHandler.HEADER_TIME_SEEK_RANGE));

        try {
            deliver(url, generic, new DLNAProtocolHandler(), ResourceDeliveryProcessor.HttpMethod.GET, headers,
                    RangeHeaders.parseHttpRange(RangeHeaders.RangeDefinition.DLNA, "bytes=" + file.length + "-", null));
            fail("range past the end accepted");
        } catch (HttpResponseCodeException e) {
            assertEquals(416, e.getHttpCode());
        }
    }

    /**
     * An Ogg video is listed and served untranscoded as OGV.
     */
    @Test
    public void servesOggVideoAsOgv() throws Exception {
        Resource ogv = resource(item("clip.ogv"), generic, Resource.ResourceType.MEDIA_ITEM, QualityType.ORIGINAL, false);
        assertEquals(MediaFormatProfile.OGV, ogv.getVersion());
        assertArrayEquals(Files.readAllBytes(new File(clipFile.getParentFile(), "clip.ogv").toPath()), get(ogv.getGeneratedURL(HOST), generic));
    }

    /**
     * A shared live FLV stream without a video tag, such as a radio station's, is passed through
     * whole and its head is stored for later clients.
     */
    @Test(timeout = 30000)
    public void passesAudioOnlyFlvLiveStreamThrough() throws Exception {
        File flv = folder.newFile("radio.flv");
        ffmpeg("-f", "lavfi", "-i", "sine=duration=1", "-c:a", "libmp3lame", flv.getPath());
        byte[] bytes = Files.readAllBytes(flv.toPath());
        try (InputStream in = new FlvLiveStreamInputStream(new ByteArrayInputStream(bytes), "radio", client(generic))) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /**
     * The renderer's rules transcode a FLAC track to MP3, a video to a smaller MPEG-TS at the low
     * quality, and to HLS at the medium quality: a manifest, a playlist and its segments.
     */
    @Test
    public void transcodesAudioVideoAndHlsOnTheFly() throws Exception {
        Resource mp3 = resource(item("tone.flac"), transcoding, Resource.ResourceType.MEDIA_ITEM, QualityType.ORIGINAL, true);
        assertEquals(MediaFormatProfile.MP3, mp3.getVersion());
        byte[] audio = get(mp3.getGeneratedURL(HOST), transcoding);
        assertEquals("ID3", new String(audio, 0, 3, StandardCharsets.US_ASCII));

        MediaItem clip = item("clip.mp4");
        assertTrue(isTransportStream(get(resource(clip, transcoding, Resource.ResourceType.MEDIA_ITEM, QualityType.LOW, true).getGeneratedURL(HOST),
                transcoding)));

        String manifest = new String(get(resource(clip, transcoding, Resource.ResourceType.MANIFEST, QualityType.MEDIUM, true).getGeneratedURL(HOST),
                transcoding), StandardCharsets.UTF_8);
        String playlistUrl = manifest.substring(manifest.indexOf("http://"));
        String playlist = new String(get(playlistUrl, transcoding), StandardCharsets.UTF_8);
        assertTrue(playlist, playlist.startsWith("#EXTM3U"));
        String segmentUrl = Arrays.stream(playlist.split("\n")).filter(l -> l.contains("/SEGMENT/")).findFirst().get();
        assertTrue(isTransportStream(get(segmentUrl, transcoding)));
    }

    /**
     * A picture gets a thumbnail as its cover image, and smaller JPEG versions resized to the
     * profile's resolutions.
     */
    @Test
    public void servesThumbnailsAndResizedPictures() throws Exception {
        MediaItem picture = item("picture.jpg");
        assertNotNull(picture.getThumbnailId());
        byte[] thumbnail = get(new Resource(Resource.ResourceType.COVER_IMAGE, picture.getThumbnailId(), null, null, null, false).getGeneratedURL(HOST),
                generic);
        assertTrue(ImageIO.read(new ByteArrayInputStream(thumbnail)).getWidth() <= 160);

        Resource small = ResourceValuesBuilder.buildResources(picture, generic).stream().filter(r -> r.getVersion() == MediaFormatProfile.JPEG_SM)
                .findFirst().get();
        BufferedImage resized = ImageIO.read(new ByteArrayInputStream(get(small.getGeneratedURL(HOST), generic)));
        assertEquals(640, resized.getWidth());
        assertEquals(427, resized.getHeight());
    }

    /**
     * A renderer taking soft subtitles gets the file beside the video, and its URL in the caption
     * header; with hard subtitles switched on, the video is transcoded with them burned in.
     */
    @Test
    public void servesSubtitlesBesideTheVideoOrBurnedIn() throws Exception {
        Profile samsung = ProfileManager.getProfileById("10");
        Video clip = (Video) item("clip.mp4");
        String subtitles = new String(get(new Resource(Resource.ResourceType.SUBTITLE, clip.getId(), null, null, null, false).getGeneratedURL(HOST),
                samsung), StandardCharsets.UTF_8);
        assertTrue(subtitles, subtitles.contains("Hello subtitles"));

        Map<String, String> headers = new HashMap<>();
        headers.put("getCaptionInfo.sec", "1");
        HttpDeliveryContainer head = deliver(resource(clip, samsung, Resource.ResourceType.MEDIA_ITEM, QualityType.ORIGINAL, false).getGeneratedURL(HOST),
                samsung, new SamsungWiseLinkProtocolHandler(), ResourceDeliveryProcessor.HttpMethod.HEAD, headers, null);
        assertEquals(-1, head.getContentStream().read());
        assertTrue(head.getResponseHeaders().get("CaptionInfo.sec").toString().endsWith("/" + clip.getId() + "/SUBTITLE"));

        Configuration.setHardSubsEnabled(true);
        try {
            Resource burned = resource(clip, samsung, Resource.ResourceType.MEDIA_ITEM, QualityType.ORIGINAL, true);
            assertTrue(isTransportStream(get(burned.getGeneratedURL(HOST), samsung)));
        } finally {
            Configuration.setHardSubsEnabled(false);
        }
    }

    /**
     * Starting playback counts a view; stopping halfway stores the position as the bookmark.
     */
    @Test
    public void playbackEventsKeepPlayHistoryAndBookmark() throws Exception {
        // a video no other test streams, so no other playback changes its counts
        Video clip = VideoService.getVideo(item("watched.mp4").getId());
        int viewed = clip.getNumberViewed() != null ? clip.getNumberViewed() : 0;
        Client player = new Client("player", "127.0.0.1", generic, HOST, (Renderer) null);
        PlaybackEventsManager.instance().resourceRequested(clip, player, null, false);
        for (int i = 0; i < 100 && MediaService.readMediaItemById(clip.getId()).getNumberViewed() == viewed; i++) {
            Thread.sleep(100);
        }
        assertEquals(Integer.valueOf(viewed + 1), MediaService.readMediaItemById(clip.getId()).getNumberViewed());

        PlaybackEventsManager.instance().resourceProgressSet(player, clip, 1, PlaybackState.STOPPED);
        for (int i = 0; i < 100 && !Integer.valueOf(1).equals(MediaService.readMediaItemById(clip.getId()).getBookmark()); i++) {
            Thread.sleep(100);
        }
        assertEquals(Integer.valueOf(1), MediaService.readMediaItemById(clip.getId()).getBookmark());
    }
}
