package org.zensaria.library.dao;

import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;

public interface PlaylistDAO extends GenericDAO<Playlist> {

    long create(Playlist newInstance) throws InvalidArgumentException, PersistenceException;

    void delete(Long id) throws PersistenceException;

    Playlist read(Long id) throws PersistenceException;

    void update(Playlist transientObject) throws InvalidArgumentException, PersistenceException;

    boolean isPlaylistPresent(String playlistFilePath);

    List<Playlist> getPlaylistsInFolder(String folderPath);

    Playlist findPlaylistInLibrary(String playlistFilePath);

    List<Playlist> getPlaylistsInRepository(Long repositoryId);

    void removeMediaItemFromPlaylists(Long mediaItemId);

    List<Playlist> findAll();

    void removePlaylistItems(Long playlistId);

    void addPlaylistItem(Integer order, Long mediaItemId, Long playlistId);

    List<Integer> getPlaylistItemIndices(Long playlistId);

    List<Playlist> retrievePlaylistsWithMedia(MediaFileType mediaType, Optional<User> user, int startingIndex, int requestedCount);

    int getPlaylistsWithMediaCount(MediaFileType mediaType, Optional<User> user);
}
