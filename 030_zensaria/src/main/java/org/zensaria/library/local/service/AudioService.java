/*
 * Keeps music tracks and their albums in the database and search index in step with audio
 * metadata, and answers paged track and album queries. Adding, updating and removing a track each
 * reach out to the folder, cover image, genre, person, metadata descriptor, playlist and search
 * services. findOrCreateAlbum and removeAlbum tie album rows to the tracks that point at them. The
 * list queries come in pairs with a count query taking the same filters, so callers can page with
 * a starting index and a requested count. All members are static, and the logger is the only
 * shared state.
 */
package org.zensaria.library.local.service;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Person.RoleType;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.extractor.MetadataFile;
import org.zensaria.library.search.SearchIndexer.SearchCategory;
import org.zensaria.library.search.SearchManager;
import org.zensaria.library.service.Service;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioService implements Service {

    private static final Logger log = LoggerFactory.getLogger(AudioService.class);


    /**
     * Returns the stored track with its new id set, or null when metadata is null. The repository
     * must not be null, since its id is read. Album, folder and cover image are resolved first
     * because the track row stores their ids. Genres, people, metadata descriptors and the search
     * entry are written after the track is created because they all key on its id.
     */
    public static MusicTrack addMusicTrackToLibrary(AudioMetadata metadata, Repository repository) {
        if (metadata != null) {
            log.debug(String.format("Adding music track into database: %s", metadata.getTitle()));

            Long albumId = findOrCreateAlbum(metadata);

            // The first value of the returned pair is the folder id stored on the track; the whole
            // pair is handed on to the search service at the end.
            Tupple<Long, List<Tupple<Long, String>>> folderHierarchy = FolderService.createOrReadFolder(repository, metadata.getFilePath());

            // A null id, returned when there is no cover or it cannot be converted, leaves the
            // track without a thumbnail.
            Long coverImageId = CoverImageService.createCoverImage(metadata.getCoverImage(), null);

            // The file name is the last path element, e.g. /music/a/song.mp3 gives song.mp3.
            MusicTrack track = new MusicTrack(metadata.getTitle(), metadata.getContainer(), new File(metadata.getFilePath()).getName(), metadata.getFilePath(), metadata.getFileSize(),
                    folderHierarchy.getValueA(), repository.getId(), metadata.getDate());
            track.setAlbumId(albumId);
            track.setDuration(metadata.getDuration());
            track.setThumbnailId(coverImageId);
            track.setTrackNumber(metadata.getTrackNumber());
            track.setReleaseYear(metadata.getReleaseYear());
            track.setDescription(metadata.getDescription());
            track.setTechnicalInfo(metadata.getTechnicalInfo());
            track.setDiscNumber(metadata.getDiscNumber());
            // The codec is optional in the metadata; an absent one is stored as null.
            track.setCodec(metadata.getCodec().orElse(null));
            track.setDirty(metadata.isDirty());
            Long mediaItemId = DAOFactory.getMusicTrackDAO().create(track);
            // The id is copied back so the returned track, and the search entry built from it
            // below, refer to the stored row.
            track.setId(mediaItemId);

            GenreService.updateGenresForMediaItem(mediaItemId, metadata.getGenres());
            // Artist becomes an ARTIST role and author a COMPOSER role, each only when the value
            // is non-empty.
            if (ObjectValidator.isNotEmpty(metadata.getArtist())) {
                DAOFactory.getPersonDAO().addPersonToMedia(metadata.getArtist(), RoleType.ARTIST, mediaItemId);
            }
            if (ObjectValidator.isNotEmpty(metadata.getAuthor())) {
                DAOFactory.getPersonDAO().addPersonToMedia(metadata.getAuthor(), RoleType.COMPOSER, mediaItemId);
            }
            // One descriptor per metadata source records its extractor type, identifier and
            // last-updated date against this media item.
            for (MetadataFile metadataFile : metadata.getMetadataFiles()) {
                MetadataDescriptor metadataDescriptor = new MetadataDescriptor(metadataFile.getExtractorType(), mediaItemId, metadataFile.getLastUpdatedDate(),
                        metadataFile.getIdentifier());
                DAOFactory.getMetadataDescriptorDAO().create(metadataDescriptor);
            }

            SearchService.getInstance().makeAudioSearchable(mediaItemId, metadata, track, repository, folderHierarchy);

            return track;
        } else {
            log.warn("Music track cannot be added to the library because no metadata has been provided");
        }
        return null;
    }


    /**
     * Only logs when track is null. Links that reference the track are removed before the track
     * row itself. The album check runs only after the delete, so a track that was its album's last
     * one brings the count to zero.
     */
    public static void removeMusicTrackFromLibrary(MusicTrack track) {
        if (track != null) {
            log.debug(String.format("Removing music track from database: %s", track.getTitle()));
            DAOFactory.getPersonDAO().removeAllPersonsFromMedia(track.getId());

            PlaylistService.removeMediaItemFromPlaylists(track.getId());
            MediaService.cleanPlayHistory(track.getId());

            DAOFactory.getMetadataDescriptorDAO().removeMetadataDescriptorsForMedia(track.getId());
            GenreService.removeGenresForMediaItem(track.getId());
            DAOFactory.getMusicTrackDAO().delete(track.getId());

            // The cover image is removed after the track row that refers to its id is gone.
            CoverImageService.removeCoverImage(track.getThumbnailId());
            removeAlbum(track);
            // The folder id and the other fields still come from the in-memory track, which
            // outlives its deleted row.
            FolderService.removeFolderAndItsParents(track.getFolderId(), SearchManager.getInstance().localIndexer());
            SearchService.getInstance().makeAudioUnsearchable(track.getId(), track);
        } else {
            log.warn("Music track cannot be removed from the library because it cannot be found");
        }
    }


    /**
     * Rewrites an existing track from fresh metadata, keeping its id, file name, folder and
     * repository. It returns the rebuilt track, or null when metadata is null; track itself must
     * not be null. The new album and cover image are resolved before the old ones are cleaned up.
     */
    public static MusicTrack updateMusicTrackInLibrary(AudioMetadata metadata, MusicTrack track) {
        if (metadata != null) {
            log.debug(String.format("Updating music track in database: %s", metadata.getTitle()));

            Long mediaItemId = track.getId();
            Long albumId = findOrCreateAlbum(metadata);
            // A fresh cover image row is created every time; the previous one is deleted further
            // down.
            Long coverImageId = CoverImageService.createCoverImage(metadata.getCoverImage(), null);

            // The file name comes from the stored track, while the path comes from the metadata.
            MusicTrack updatedTrack = new MusicTrack(metadata.getTitle(), metadata.getContainer(), track.getFileName(), metadata.getFilePath(), metadata.getFileSize(), track.getFolderId(), track.getRepositoryId(),
                    metadata.getDate());
            updatedTrack.setId(track.getId());
            updatedTrack.setAlbumId(albumId);
            updatedTrack.setDuration(metadata.getDuration());
            updatedTrack.setThumbnailId(coverImageId);
            updatedTrack.setTrackNumber(metadata.getTrackNumber());
            updatedTrack.setReleaseYear(metadata.getReleaseYear());
            updatedTrack.setDescription(metadata.getDescription());
            updatedTrack.setTechnicalInfo(metadata.getTechnicalInfo());
            updatedTrack.setDiscNumber(metadata.getDiscNumber());
            updatedTrack.setCodec(metadata.getCodec().orElse(null));
            updatedTrack.setDirty(metadata.isDirty());
            DAOFactory.getMusicTrackDAO().update(updatedTrack);

            GenreService.updateGenresForMediaItem(mediaItemId, metadata.getGenres());

            // Role ids held before the update are captured before any new role is added, so the
            // stale ones can be worked out afterwards.
            List<Long> originalArtistRoles = DAOFactory.getPersonDAO().getRoleIDsForMediaItem(RoleType.ARTIST, mediaItemId);
            List<Long> originalComposerRoles = DAOFactory.getPersonDAO().getRoleIDsForMediaItem(RoleType.COMPOSER, mediaItemId);
            List<Long> newArtistRoles = new ArrayList<>();
            List<Long> newComposerRoles = new ArrayList<>();
            if (ObjectValidator.isNotEmpty(metadata.getArtist())) {
                Long artistRoleId = DAOFactory.getPersonDAO().addPersonToMedia(metadata.getArtist(), RoleType.ARTIST, mediaItemId);
                newArtistRoles.add(artistRoleId);
            }
            if (ObjectValidator.isNotEmpty(metadata.getAuthor())) {
                Long composerRoleId = DAOFactory.getPersonDAO().addPersonToMedia(metadata.getAuthor(), RoleType.COMPOSER, mediaItemId);
                newComposerRoles.add(composerRoleId);
            }

            // Descriptors are replaced wholesale rather than merged.
            DAOFactory.getMetadataDescriptorDAO().removeMetadataDescriptorsForMedia(mediaItemId);
            for (MetadataFile metadataFile : metadata.getMetadataFiles()) {
                MetadataDescriptor metadataDescriptor = new MetadataDescriptor(metadataFile.getExtractorType(), mediaItemId, metadataFile.getLastUpdatedDate(), metadataFile.getIdentifier());
                DAOFactory.getMetadataDescriptorDAO().create(metadataDescriptor);
            }

            // removeAlbum uses the old album id after the row already points at the new album. If
            // the track moved and was the old album's last track, the count is 0 and the old album
            // goes. If the album is unchanged, the count still includes this track and nothing is
            // deleted.
            removeAlbum(track);
            CoverImageService.removeCoverImage(track.getThumbnailId());
            // Only roles that addPersonToMedia did not hand back again are removed. E.g. original
            // artist roles [5, 9] with new role [9] leave [5] to delete. With an empty artist the
            // new list is empty, so every original artist role is removed.
            originalArtistRoles.removeAll(newArtistRoles);
            DAOFactory.getPersonDAO().removePersonsAndRoles(originalArtistRoles);
            originalComposerRoles.removeAll(newComposerRoles);
            DAOFactory.getPersonDAO().removePersonsAndRoles(originalComposerRoles);
            // Repository and folder hierarchy are read back from their ids because this method
            // does not receive them.
            SearchService.getInstance()
                    .makeAudioSearchable(mediaItemId, metadata, updatedTrack, RepositoryService.getRepository(updatedTrack.getRepositoryId()), FolderService.getFolderHierarchy(updatedTrack.getFolderId()));

            return updatedTrack;
        } else {
            log.warn("Music track cannot be updated in the library because no metadata has been provided");
        }
        return null;
    }


    /**
     * Pages tracks where the person holds the ARTIST role; the Optional user is passed to the DAO
     * unchanged.
     */
    public static List<MusicTrack> getListOfSongsForArtist(Long artistId, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForArtist(artistId, RoleType.ARTIST, user, startingIndex, requestedCount);
    }


    /**
     * Count that matches getListOfSongsForArtist, for paging.
     */
    public static int getNumberOfSongsForArtist(Long artistId, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForArtistCount(artistId, RoleType.ARTIST, user);
    }


    /**
     * Same pair as the artist queries, but for the ALBUM_ARTIST role.
     */
    public static List<MusicTrack> getListOfSongsForAlbumArtist(Long artistId, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForArtist(artistId, RoleType.ALBUM_ARTIST, user, startingIndex, requestedCount);
    }


    public static int getNumberOfSongsForAlbumArtist(Long artistId, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForArtistCount(artistId, RoleType.ALBUM_ARTIST, user);
    }


    public static List<MusicTrack> getListOfSongsForGenre(Long genreId, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForGenre(genreId, user, startingIndex, requestedCount);
    }


    public static int getNumberOfSongsForGenre(Long genreId, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForGenreCount(genreId, user);
    }


    public static List<MusicTrack> getListOfSongsForPlaylist(Long playlistId, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForPlaylist(playlistId, user, startingIndex, requestedCount);
    }


    public static int getNumberOfSongsForPlaylist(Long playlistId, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForPlaylistCount(playlistId, user);
    }


    /**
     * Pages initials supplied by the DAO; each one can be given to getListOfSongsForInitial.
     */
    public static List<String> getListOfSongInitials(Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksInitials(user, startingIndex, requestedCount);
    }


    public static int getNumberOfSongInitials(Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksInitialsCount(user);
    }


    public static List<MusicTrack> getListOfSongsForInitial(String initial, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForInitial(initial, user, startingIndex, requestedCount);
    }


    public static int getNumberOfSongsForInitial(String initial, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForInitialCount(initial, user);
    }


    public static List<MusicTrack> getListOfSongsForFolder(Long folderId, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForFolder(folderId, user, startingIndex, requestedCount);
    }


    public static int getNumberOfSongsForFolder(Long folderId, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForFolderCount(folderId, user);
    }


    public static List<MusicTrack> getListOfAllSongs(Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveAllMusicTracks(user, startingIndex, requestedCount);
    }


    public static int getNumberOfAllSongs(Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveAllMusicTracksCount(user);
    }


    /**
     * Random, last viewed and last added lists pass the DAO call to DynamicEntityRetriever as a
     * lambda instead of calling it directly. The DAO takes max and the page bounds before the
     * user.
     */
    public static List<MusicTrack> getListOfRandomSongs(final int max, final Optional<User> user, int startingIndex, int requestedCount) {
        return DynamicEntityRetriever.retrieve(() -> DAOFactory.getMusicTrackDAO().retrieveRandomMusicTracks(max, startingIndex, requestedCount, user));
    }


    public static int getNumberOfRandomSongs(int max, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveRandomMusicTracksCount(max, user);
    }


    /**
     * Random albums take no user, unlike random songs.
     */
    public static List<MusicAlbum> getListOfRandomAlbums(final int max, final int startingIndex, final int requestedCount) {
        return DynamicEntityRetriever.retrieve(() -> DAOFactory.getMusicAlbumDAO().retrieveRandomAlbums(max, startingIndex, requestedCount));
    }


    public static int getNumberOfRandomAlbums(int max) {
        return DAOFactory.getMusicAlbumDAO().retrieveRandomAlbumsCount(max);
    }


    /**
     * Returns null for a null id without touching the DAO.
     */
    public static MusicTrack getSong(Long musicTrackId) {
        if (musicTrackId != null) {
            return DAOFactory.getMusicTrackDAO().read(musicTrackId);
        } else {
            return null;
        }
    }


    /**
     * The two overloads pick the person either by id or by name; both pass the role through.
     */
    public static List<MusicAlbum> getListOfAlbumsForTrackRole(Long artistId, RoleType role, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicAlbumDAO().retrieveMusicAlbumsForTrackRole(artistId, role, startingIndex, requestedCount);
    }


    public static int getNumberOfAlbumsForTrackRole(Long artistId, RoleType role) {
        return DAOFactory.getMusicAlbumDAO().retrieveMusicAlbumsForTrackRoleCount(artistId, role);
    }


    public static List<MusicAlbum> getListOfAlbumsForTrackRole(String artistName, RoleType role, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicAlbumDAO().retrieveMusicAlbumsForTrackRole(artistName, role, startingIndex, requestedCount);
    }


    public static int getNumberOfAlbumsForTrackRole(String artistName, RoleType role) {
        return DAOFactory.getMusicAlbumDAO().retrieveMusicAlbumsForTrackRoleCount(artistName, role);
    }


    public static List<MusicAlbum> getListOfAlbumsForAlbumArtist(Long artistId, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicAlbumDAO().retrieveMusicAlbumsForAlbumArtist(artistId, startingIndex, requestedCount);
    }


    public static int getNumberOfAlbumsForAlbumArtist(Long artistId) {
        return DAOFactory.getMusicAlbumDAO().retrieveMusicAlbumsForAlbumArtistCount(artistId);
    }


    /**
     * Tracks of one album, narrowed to the given person and role.
     */
    public static List<MusicTrack> getListOfSongsForTrackRoleAndAlbum(Long artistId, RoleType role, Long albumId, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForTrackRoleAndAlbum(artistId, role, albumId, user, startingIndex, requestedCount);
    }


    public static int getNumberOfSongsForTrackRoleAndAlbum(Long artistId, RoleType role, Long albumId, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForTrackRoleAndAlbumCount(artistId, role, albumId, user);
    }


    public static List<MusicTrack> getListOfSongsForAlbum(Long albumId, Optional<User> user, int startingIndex, int requestedCount) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForAlbum(albumId, user, startingIndex, requestedCount);
    }


    public static int getNumberOfSongsForAlbum(Long albumId, Optional<User> user) {
        return DAOFactory.getMusicTrackDAO().retrieveMusicTracksForAlbumCount(albumId, user);
    }


    /**
     * Album listing and its count take no user.
     */
    public static List<MusicAlbum> getListOfAllAlbums(int startingIndex, int requestedCount) {
        return DAOFactory.getMusicAlbumDAO().retrieveAllMusicAlbums(startingIndex, requestedCount);
    }


    public static int getNumberOfAllAlbums() {
        return DAOFactory.getMusicAlbumDAO().retrieveAllMusicAlbumsCount();
    }


    public static List<MusicAlbum> getListOfLastViewedAlbums(final int max, final Optional<User> user, final int startIndex, final int count) {
        return DynamicEntityRetriever.retrieve(() -> DAOFactory.getMusicAlbumDAO().retrieveLastViewedMusicAlbums(max, startIndex, count, user));
    }


    public static int getNumberOfLastViewedAlbums(int max, Optional<User> user) {
        return DAOFactory.getMusicAlbumDAO().retrieveLastViewedMusicAlbumsCount(max, user);
    }


    public static List<MusicAlbum> getListOfLastAddedAlbums(final int max, final Optional<User> user, final int startIndex, final int count) {
        return DynamicEntityRetriever.retrieve(() -> DAOFactory.getMusicAlbumDAO().retrieveLastAddedMusicAlbums(max, startIndex, count, user));
    }


    public static int getNumberOfLastAddedAlbums(int max, Optional<User> user) {
        return DAOFactory.getMusicAlbumDAO().retrieveLastAddedMusicAlbumsCount(max, user);
    }


    /**
     * Returns null for a null id without touching the DAO.
     */
    public static MusicAlbum getMusicAlbum(Long albumId) {
        if (albumId != null) {
            return DAOFactory.getMusicAlbumDAO().read(albumId);
        } else {
            return null;
        }
    }


    /**
     * Deletes the track's album once no track counts toward it any more; a null album id or a
     * non-zero count leaves everything in place. Callers must already have deleted the track or
     * pointed it at another album, or the count still includes it.
     */
    private static void removeAlbum(MusicTrack track) {
        if (track.getAlbumId() != null) {
            int numberOfTracks = DAOFactory.getMusicAlbumDAO().getNumberOfTracks(track.getAlbumId());
            if (numberOfTracks == 0) {
                // People detached from the album are collected first so their album-artist search
                // entries can be dropped after the album is gone.
                List<Long> removedPersonIds = DAOFactory.getPersonDAO().removeAllPersonsFromMusicAlbum(track.getAlbumId());
                DAOFactory.getMusicAlbumDAO().delete(track.getAlbumId());
                // The album's own entry is dropped from the ALBUMS category, then one
                // ALBUM_ARTISTS entry for each removed person id.
                SearchManager.getInstance().localIndexer().metadataRemoved(SearchCategory.ALBUMS, track.getAlbumId());
                for (Long personId : removedPersonIds) {
                    SearchManager.getInstance().localIndexer().metadataRemoved(SearchCategory.ALBUM_ARTISTS, personId);
                }
            }
        }
    }


    /**
     * Returns the id of the album found by title and album artist, creating it when missing. An
     * empty album title yields null, so the track gets no album.
     */
    private static Long findOrCreateAlbum(AudioMetadata metadata) {
        if (ObjectValidator.isNotEmpty(metadata.getAlbum())) {
            String albumArtist = metadata.getAlbumArtist();
            MusicAlbum album = DAOFactory.getMusicAlbumDAO().findAlbum(metadata.getAlbum(), albumArtist);
            if (album == null) {
                log.debug(String.format("Album %s (%s) not found, creating a new one", metadata.getAlbum(), albumArtist));
                album = new MusicAlbum(metadata.getAlbum());
                // The album is created with its title only; the album artist is attached as an
                // ALBUM_ARTIST person in a second step using the new id.
                Long albumId = DAOFactory.getMusicAlbumDAO().create(album);

                DAOFactory.getPersonDAO().addPersonToMusicAlbum(metadata.getAlbumArtist(), RoleType.ALBUM_ARTIST, albumId);
                return albumId;
            } else {
                log.debug(String.format("Album %s found, attaching the music track to it", album.getTitle()));
                return album.getId();
            }
        } else {
            return null;
        }
    }
}
