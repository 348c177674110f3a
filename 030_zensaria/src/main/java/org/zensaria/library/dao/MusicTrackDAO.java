package org.zensaria.library.dao;

import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;

/**
 * Music tracks (media items of file type AUDIO) and the lists the audio browsing needs.
 */
public interface MusicTrackDAO extends GenericDAO<MusicTrack> {

    List<MusicTrack> retrieveMusicTracksForArtist(Long personId, Person.RoleType role, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveMusicTracksForArtistCount(Long personId, Person.RoleType role, Optional<User> user);

    List<MusicTrack> retrieveMusicTracksForTrackRoleAndAlbum(Long personId, Person.RoleType role, Long albumId, Optional<User> user, int startingIndex,
            int requestedCount);

    int retrieveMusicTracksForTrackRoleAndAlbumCount(Long personId, Person.RoleType role, Long albumId, Optional<User> user);

    List<MusicTrack> retrieveMusicTracksForAlbum(Long albumId, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveMusicTracksForAlbumCount(Long albumId, Optional<User> user);

    List<MusicTrack> retrieveMusicTracksForGenre(Long genreId, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveMusicTracksForGenreCount(Long genreId, Optional<User> user);

    List<MusicTrack> retrieveMusicTracksForPlaylist(Long playlistId, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveMusicTracksForPlaylistCount(Long playlistId, Optional<User> user);

    List<MusicTrack> retrieveMusicTracksForFolder(Long folderId, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveMusicTracksForFolderCount(Long folderId, Optional<User> user);

    List<String> retrieveMusicTracksInitials(Optional<User> user, int startingIndex, int requestedCount);

    int retrieveMusicTracksInitialsCount(Optional<User> user);

    List<MusicTrack> retrieveMusicTracksForInitial(String initial, Optional<User> user, int startingIndex, int requestedCount);

    int retrieveMusicTracksForInitialCount(String initial, Optional<User> user);

    List<MusicTrack> retrieveAllMusicTracks(Optional<User> user, int startingIndex, int requestedCount);

    int retrieveAllMusicTracksCount(Optional<User> user);

    List<MusicTrack> retrieveRandomMusicTracks(int max, int startingIndex, int requestedCount, Optional<User> user) throws InvalidRequestedCountException;

    int retrieveRandomMusicTracksCount(int max, Optional<User> user);
}
