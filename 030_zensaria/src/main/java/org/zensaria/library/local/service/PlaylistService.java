package org.zensaria.library.local.service;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.playlist.ParsedPlaylist;
import org.zensaria.library.playlist.PlaylistItem;
import org.zensaria.library.service.Service;
import org.zensaria.util.FileUtils;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaylistService implements Service {

    private static final Logger log = LoggerFactory.getLogger(PlaylistService.class);

    /**
     * Stores the playlist with the items already in the library; the playlist is marked when some
     * of its items are not (yet) there, so it is looked at again later.
     */
    public static Playlist addPlaylistToLibrary(ParsedPlaylist parsedPlaylist, Repository repository, String playlistFilePath) {
        Set<MediaFileType> fileTypes = new HashSet<>();
        List<Tupple<Integer, Long>> items = new ArrayList<>();
        for (PlaylistItem item : parsedPlaylist.getItems()) {
            MediaItem mediaItem = MediaService.getMediaItem(item.getPath(), true);
            if (mediaItem != null) {
                items.add(new Tupple<>(item.getSequenceNumber(), mediaItem.getId()));
                fileTypes.add(mediaItem.getFileType());
            } else {
                log.debug(String.format("Playlist item %s is not in the library", item.getPath()));
            }
        }
        Playlist playlist = new Playlist(parsedPlaylist.getTitle(), fileTypes, playlistFilePath, FileUtils.getLastModifiedDate(new File(playlistFilePath)),
                repository.getId());
        playlist.setAllItemsFound(items.size() == parsedPlaylist.getItems().size());
        playlist.setId(DAOFactory.getPlaylistDAO().create(playlist));
        for (Tupple<Integer, Long> item : items) {
            addPlaylistItem(item.getValueA(), item.getValueB(), playlist.getId());
        }
        return playlist;
    }

    public static boolean isPlaylistInLibrary(File playlistFile) {
        return DAOFactory.getPlaylistDAO().isPlaylistPresent(FileUtils.getProperFilePath(playlistFile));
    }

    public static Playlist findPlaylistInLibrary(File playlistFile) {
        return DAOFactory.getPlaylistDAO().findPlaylistInLibrary(FileUtils.getProperFilePath(playlistFile));
    }

    public static List<Playlist> getPlaylistsInRepository(Long repositoryId) {
        return DAOFactory.getPlaylistDAO().getPlaylistsInRepository(repositoryId);
    }

    public static List<Playlist> getAllPlaylists() {
        return DAOFactory.getPlaylistDAO().findAll();
    }

    public static Playlist getPlaylist(Long playlistId) {
        return DAOFactory.getPlaylistDAO().read(playlistId);
    }

    public static List<Playlist> getListOfPlaylistsWithMedia(MediaFileType mediaType, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getPlaylistDAO().retrievePlaylistsWithMedia(mediaType, user, startingIndex, requestedCount);
    }

    public static int getNumberOfPlaylistsWithMedia(MediaFileType mediaType, Optional<User> user) {
        return DAOFactory.getPlaylistDAO().getPlaylistsWithMediaCount(mediaType, user);
    }

    public static void detetePlaylistAndItems(Long playlistId) {
        DAOFactory.getPlaylistDAO().removePlaylistItems(playlistId);
        DAOFactory.getPlaylistDAO().delete(playlistId);
    }

    public static void removeMediaItemFromPlaylists(Long mediaItemId) {
        DAOFactory.getPlaylistDAO().removeMediaItemFromPlaylists(mediaItemId);
    }

    public static void removePlaylistItems(Long playlistId) {
        DAOFactory.getPlaylistDAO().removePlaylistItems(playlistId);
    }

    public static void addPlaylistItem(Integer order, Long mediaItemId, Long playlistId) {
        DAOFactory.getPlaylistDAO().addPlaylistItem(order, mediaItemId, playlistId);
    }

    /**
     * Stores the playlist with the playlist file's current date.
     */
    public static void updatePlaylist(Playlist playlist, File playlistFile) {
        playlist.setDateUpdated(FileUtils.getLastModifiedDate(playlistFile));
        DAOFactory.getPlaylistDAO().update(playlist);
    }
}
