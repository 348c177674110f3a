package org.zensaria.library.local.indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.zensaria.util.TestMediaFiles.ffmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.metadata.extractor.ExtractorType;
import org.zensaria.library.local.metadata.extractor.MetadataExtractorFactory;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.local.service.MediaService;
import org.zensaria.library.local.service.PlaylistService;
import org.zensaria.library.local.service.RepositoryService;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.search.SearchIndexer.SearchCategory;
import org.zensaria.library.search.SearchManager;
import org.zensaria.library.search.SearchResultsHolder;
import org.zensaria.update.DBSchemaUpdateExecutor;

/**
 * A shared folder with a song, a video with an NFO file, a picture and a playlist (made with
 * ffmpeg) is scanned once through the library manager, as the REST "scan" action does.
 */
public class LocalLibraryIndexingTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File mediaFolder;
    private static File clipFolder;

    @BeforeClass
    public static void createLibrary() throws Exception {
        DBSchemaUpdateExecutor.updateDBSchema();
        mediaFolder = folder.newFolder("media");
        File albumFolder = new File(mediaFolder, "album");
        albumFolder.mkdir();
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-metadata", "title=Test Song", "-metadata", "artist=Test Artist", "-metadata",
                "album=Test Album", "-metadata", "track=3", new File(albumFolder, "song.mp3").getPath());
        // no album, artist or genre tag
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=1", new File(mediaFolder, "untagged.mp3").getPath());
        // a RIFF INFO title, and a WavPack file that only the ffmpeg probe reads
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-metadata", "title=Riff", new File(mediaFolder, "riff.wav").getPath());
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-c:a", "wavpack", new File(mediaFolder, "pack.wv").getPath());
        // the NFO file's path is longer than 256 characters
        clipFolder = new File(mediaFolder, "deep" + "_folder".repeat(35));
        clipFolder.mkdir();
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1", "-pix_fmt", "yuv420p", new File(clipFolder, "clip.mp4").getPath());
        // turned by its EXIF orientation; its camera date is blank, as cameras without a set clock write it
        File plainPicture = new File(folder.getRoot(), "plain.jpg");
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1", plainPicture.getPath());
        TiffOutputSet exif = new TiffOutputSet();
        exif.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, "    :  :     :  :  ");
        exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) 6);
        try (OutputStream out = new FileOutputStream(new File(mediaFolder, "picture.jpg"))) {
            new ExifRewriter().updateExifMetadataLossless(plainPicture, out, exif);
        }
        File filmFolder = new File(mediaFolder, "film");
        filmFolder.mkdir();
        for (String part : new String[] { "Film cd1.mp4", "Film cd2.mp4" }) {
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=32x24:rate=5:duration=1", "-pix_fmt", "yuv420p", new File(filmFolder, part).getPath());
        }
        Files.write(new File(clipFolder, "clip.nfo").toPath(),
                "<movie><title>Nfo Title</title><plot>Read from the NFO file</plot><genre>Drama</genre></movie>".getBytes(StandardCharsets.UTF_8));
        // a SwissCenter file whose series number is not a number: only that source is skipped
        Files.write(new File(clipFolder, "clip.xml").toPath(),
                "<tv xmlns=\"http://www.swisscenter.co.uk\"><title>Sc Title</title><series>one</series></tv>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(mediaFolder, "list.m3u").toPath(), ("#EXTM3U\nalbum/song.mp3\n" + clipFolder.getName() + "/clip.mp4\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void scanIndexesMediaPlaylistsAndSearch() throws Exception {
        MediaService.updateMetadataExtractorConfigs(Arrays.asList(ExtractorType.XBMC, ExtractorType.SWISSCENTER), MediaFileType.VIDEO);
        MetadataExtractorFactory.getInstance().configure();
        Repository repository = new Repository(mediaFolder, EnumSet.allOf(MediaFileType.class), true, 1, true);
        repository.setUserIds(Collections.emptyList());
        RepositoryService.saveRepositories(Collections.singletonList(repository));

        LocalLibraryManager.getInstance().forceRefresh();

        Playlist playlist = null;
        // the playlist is read last, after the files it lists
        for (int i = 0; i < 300 && (playlist == null || AudioService.getNumberOfSongsForPlaylist(playlist.getId(), Optional.empty()) == 0); i++) {
            Thread.sleep(100);
            playlist = PlaylistService.findPlaylistInLibrary(new File(mediaFolder, "list.m3u"));
        }
        assertNotNull("playlist indexed", playlist);
        assertTrue("all playlist items found", playlist.isAllItemsFound());
        assertEquals(EnumSet.of(MediaFileType.AUDIO, MediaFileType.VIDEO), playlist.getFileTypes());

        Map<MediaFileType, Integer> counts = MediaService.getMediaItemCounts();
        assertEquals(Integer.valueOf(4), counts.get(MediaFileType.AUDIO));
        assertEquals("Riff", MediaService.getMediaItem(new File(mediaFolder, "riff.wav")).getTitle());
        // a file without cover art has no cover image id, not 0
        assertNull(MediaService.getMediaItem(new File(mediaFolder, "untagged.mp3")).getThumbnailId());
        assertEquals(Integer.valueOf(3), counts.get(MediaFileType.VIDEO));
        assertEquals(Integer.valueOf(1), counts.get(MediaFileType.IMAGE));
        assertEquals(Integer.valueOf(90), ((Image) MediaService.loadMediaItemOfType(MediaService.getMediaItem(new File(mediaFolder, "picture.jpg")))).getRotation());

        // embedded tags, read by jaudiotagger; the album groups the track
        MusicTrack song = (MusicTrack) MediaService.loadMediaItemOfType(MediaService.getMediaItem(new File(mediaFolder, "album/song.mp3")));
        assertEquals("Test Song", song.getTitle());
        assertEquals(Integer.valueOf(3), song.getTrackNumber());
        assertEquals("Test Album", AudioService.getMusicAlbum(song.getAlbumId()).getTitle());
        assertEquals(1, AudioService.getNumberOfSongsForAlbum(song.getAlbumId(), Optional.empty()));
        assertEquals(1, AudioService.getListOfSongsForPlaylist(playlist.getId(), Optional.empty(), 0, 10).size());

        // the ffmpeg probe gives the technical values, the NFO file the descriptive ones
        MediaItem clipItem = MediaService.getMediaItem(new File(clipFolder, "clip.mp4"));
        Video clip = VideoService.getVideo(clipItem.getId());
        assertEquals("Nfo Title", clip.getTitle());
        assertEquals("Read from the NFO file", clip.getDescription());
        assertEquals(Integer.valueOf(64), clip.getWidth());
        assertEquals(ContentType.MOVIE, clip.getContentType());
        // recorded so that a changed NFO file is read again by the next scan
        assertNotNull(DAOFactory.getMetadataDescriptorDAO().retrieveMetadataDescriptorForMedia(clipItem.getId(), ExtractorType.XBMC));

        // the two parts of the film form one stack headed by the first part
        MediaItem part1 = MediaService.getMediaItem(new File(mediaFolder, "film/Film cd1.mp4"));
        MediaItem part2 = MediaService.getMediaItem(new File(mediaFolder, "film/Film cd2.mp4"));
        assertEquals(Optional.of(part1.getId()), VideoService.getVideo(part2.getId()).getStackHeadId());

        // the track is found by a search with slightly different words
        List<SearchResultsHolder> results = SearchManager.getInstance().searcher().search("tests songs", MediaFileType.AUDIO, 0, 10, null, null,
                Optional.empty(), false, true);
        SearchResultsHolder tracks = results.stream().filter(r -> r.getCategory() == SearchCategory.MUSIC_TRACKS).findFirst().get();
        assertEquals(1, tracks.getTotalMatched());
        assertEquals(song.getId(), tracks.getItems().get(0).getEntityId());
        // a track without an album is searchable too
        results = SearchManager.getInstance().searcher().search("untagged", MediaFileType.AUDIO, 0, 10, null, null, Optional.empty(), false, true);
        assertEquals(1, results.stream().filter(r -> r.getCategory() == SearchCategory.MUSIC_TRACKS).findFirst().get().getTotalMatched());
    }
}
