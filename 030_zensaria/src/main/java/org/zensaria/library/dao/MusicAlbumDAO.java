/*
 * Contract for persisting music albums, on top of the generic CRUD of GenericDAO. It finds an
 * album by title and artist and counts its tracks. Each paged listing takes offset and limit and
 * is paired with a Count method that takes the same filters without them, so callers can size
 * their pages. The random, last-viewed and last-added listings also take a max cap and may throw
 * InvalidRequestedCountException. The last two accept an optional User.
 */
package org.zensaria.library.dao;

import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;

public interface MusicAlbumDAO extends GenericDAO<MusicAlbum> {

	MusicAlbum findAlbum(String albumTitle, String albumArtist) throws InvalidArgumentException;

	int getNumberOfTracks(Long albumId);

	List<MusicAlbum> retrieveMusicAlbumsForTrackRole(Long personId, Person.RoleType role, int offset, int limit);

	int retrieveMusicAlbumsForTrackRoleCount(Long personId, Person.RoleType role);

	List<MusicAlbum> retrieveMusicAlbumsForTrackRole(String personName, Person.RoleType roleName, int offset, int limit);

	int retrieveMusicAlbumsForTrackRoleCount(String personName, Person.RoleType roleName);

	List<MusicAlbum> retrieveMusicAlbumsForAlbumArtist(Long artistId, int offset, int limit);

	int retrieveMusicAlbumsForAlbumArtistCount(Long artistId);

	List<MusicAlbum> retrieveAllMusicAlbums(int offset, int limit);

	int retrieveAllMusicAlbumsCount();

	/**
	 * max caps how many albums the listing holds. Offset and limit then page within
	 * that set.
	 */
	List<MusicAlbum> retrieveRandomAlbums(int max, int offset, int limit) throws InvalidRequestedCountException;

	int retrieveRandomAlbumsCount(int max);

	/**
	 * With an empty Optional, the listing is not tied to one user's history; the same user value
	 * should be passed to the matching Count method.
	 */
	List<MusicAlbum> retrieveLastViewedMusicAlbums(int max, int offset, int limit, Optional<User> user) throws InvalidRequestedCountException;

	int retrieveLastViewedMusicAlbumsCount(int max, Optional<User> user);

	List<MusicAlbum> retrieveLastAddedMusicAlbums(int max, int offset, int limit, Optional<User> user) throws InvalidRequestedCountException;

	int retrieveLastAddedMusicAlbumsCount(int max, Optional<User> user);

}
