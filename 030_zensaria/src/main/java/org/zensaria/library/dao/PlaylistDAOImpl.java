/*
 * Stores, reads and deletes playlists and their ordered item links in the playlist and
 * playlist_item tables over JDBC. Most public methods borrow a connection from DatabaseManager,
 * run one prepared statement, and close the statement and release the connection in a finally
 * block, wrapping any SQLException in PersistenceException. The item deletes in
 * removeMediaItemFromPlaylists, removePlaylistItems and deletePlaylist instead run through an
 * anonymous JdbcExecutor. Playlist rows become Playlist objects through mapSingleResult or
 * mapResultSet, which both call initPlaylist. The media-type listing and count share one filter
 * and add user and paging SQL fragments from base-class helpers.
 */
package org.zensaria.library.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.JdbcExecutor;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaylistDAOImpl extends AbstractAccessibleDao implements PlaylistDAO {
	private static final Logger log = LoggerFactory.getLogger(PlaylistDAOImpl.class);

	@Override
	public long create(Playlist newInstance) throws InvalidArgumentException, PersistenceException {
		// Only the playlist itself and its title are checked here; update demands more fields.
		if ((newInstance == null) || (newInstance.getTitle() == null)) {
			throw new InvalidArgumentException("Cannot create Playlist. Required data is missing.");
        }

		log.debug(String.format("Creating a new Playlist (title = %s)", newInstance.getTitle()));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Generated keys are requested so that the new row's id can be returned after the
			// insert.
			ps = con.prepareStatement( "INSERT INTO playlist (file_types, title, file_path, date_updated, repository_id,all_items_found) VALUES (?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
			// The collection of file types is flattened into one string column; the media-type
			// queries below search inside this string with LOCATE.
			ps.setString(1, MediaFileType.parseMediaFileTypesToString(newInstance.getFileTypes()));
			// Titles are cut to 128 characters, the same limit update applies.
			ps.setString(2, JdbcUtils.trimToMaxLength(newInstance.getTitle(), 128));
			ps.setString(3, newInstance.getFilePath());
			JdbcUtils.setTimestampValueOnStatement(ps, 4, newInstance.getDateUpdated());
			ps.setLong(5, newInstance.getRepositoryId());
			ps.setBoolean(6, newInstance.isAllItemsFound());
			ps.executeUpdate();
			return JdbcUtils.retrieveGeneratedID(ps);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot create Playlist with name %s", newInstance.getTitle()), e);
		} finally {
			// The finally block closes the statement and returns the connection both on success
			// and after an SQLException has been wrapped.
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void delete(Long id) throws PersistenceException {
		log.debug(String.format("Deleting a Playlist (id = %s) and all related items", id));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Items are deleted first and the playlist row afterwards, so the playlist's items are
			// gone by the time its row is deleted.
			ps = con.prepareStatement("DELETE FROM playlist_item WHERE playlist_id = ?");
			ps.setLong(1, id);
			ps.executeUpdate();
			// The playlist row delete runs through JdbcExecutor, and an SQLException raised there
			// comes out already wrapped in PersistenceException.
			deletePlaylist(con, id);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot remove Playlist %s or its items", id), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public Playlist read(Long id) throws PersistenceException {
		log.debug(String.format("Reading a Playlist (id = %s)", id));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("SELECT id, file_types, title, file_path, date_updated, repository_id,all_items_found FROM playlist where id = ?");
			ps.setLong(1, id.longValue());
			ResultSet rs = ps.executeQuery();
			// Yields null when no playlist has this id.
			return mapSingleResult(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read Playlist with id = %s", id), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void update(Playlist transientObject) throws InvalidArgumentException, PersistenceException {
		// Requires an id, a non-empty title and file path, a date and a repository id; file types
		// and the all-items-found flag are written without a check.
		if ((transientObject == null) || (transientObject.getId() == null) || (ObjectValidator.isEmpty(transientObject.getTitle())) || (ObjectValidator.isEmpty(transientObject.getFilePath())) || (transientObject.getDateUpdated() == null) || (transientObject.getRepositoryId() == null)) {
			throw new InvalidArgumentException(new StringBuilder().append("Cannot update Playlist. Required data is missing: ").append(transientObject).toString());
        }

		log.debug(String.format("Updating Playlist (id = %s)", transientObject.getId()));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("UPDATE playlist SET file_types = ?, title = ?, file_path = ?, date_updated = ?, repository_id = ?,all_items_found = ? WHERE id = ?");
			ps.setString(1, MediaFileType.parseMediaFileTypesToString(transientObject.getFileTypes()));
			ps.setString(2, JdbcUtils.trimToMaxLength(transientObject.getTitle(), 128));
			ps.setString(3, transientObject.getFilePath());
			JdbcUtils.setTimestampValueOnStatement(ps, 4, transientObject.getDateUpdated());
			ps.setLong(5, transientObject.getRepositoryId());
			ps.setBoolean(6, transientObject.isAllItemsFound());
			// The id binds the seventh placeholder, the WHERE clause. The affected row count is
			// ignored, so an unknown id changes nothing and raises no error.
			ps.setLong(7, transientObject.getId());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot update Playlist with id %s", transientObject.getId()), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public boolean isPlaylistPresent(String playlistFilePath) {
		if (playlistFilePath == null) {
			throw new InvalidArgumentException("Cannot check playlist presence. Required data is missing.");
        }

		log.debug(String.format("Checking if DB already contains playlist %s", playlistFilePath));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Matches the stored path exactly, and only whether a first row exists matters.
			ps = con.prepareStatement("SELECT file_path FROM playlist WHERE file_path = ?");
			ps.setString(1, playlistFilePath);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				log.debug(String.format("Playlist %s already exists in DB", playlistFilePath));
				// The finally block still runs after this return and releases the connection.
				return true;
			}
			log.debug(String.format("Playlist %s doesn't exist in DB yet", playlistFilePath));
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot check if playlist exists: %s ", playlistFilePath), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
		// Reached only when the query returned no rows.
		return false;
	}

	@Override
	public List<Playlist> getPlaylistsInFolder(String folderPath) {
		log.debug(String.format("Retrieving playlists in folder %s", folderPath));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			String normalizedPath = FileUtils.normalizeFolderPath(folderPath, true);
			con = DatabaseManager.getConnection();
			// Selects by path prefix: the normalized length is written into the SQL as a number
			// and the path itself is bound. For a 10-character normalized path,
			// SUBSTR(file_path,1,10) = ? keeps every playlist whose path begins with those 10
			// characters, including playlists in deeper subfolders.
			ps = con.prepareStatement( new StringBuilder().append("SELECT id, file_types, title, file_path, date_updated, repository_id,all_items_found FROM playlist WHERE SUBSTR(file_path,1,").append(normalizedPath.length()).append(") = ?").toString());
			ps.setString(1, normalizedPath);
			ResultSet rs = ps.executeQuery();
			return mapResultSet(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot retrieve playlists for folder: %s ", folderPath), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public Playlist findPlaylistInLibrary(String playlistFilePath) {
		// A null path gives null instead of the InvalidArgumentException that isPlaylistPresent
		// throws.
		if (playlistFilePath == null) {
			return null;
		}
		log.debug(String.format("Looking for playlist %s in DB", playlistFilePath));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("SELECT id, file_types, title, file_path, date_updated, repository_id,all_items_found FROM playlist where file_path = ?");
			ps.setString(1, playlistFilePath);
			ResultSet rs = ps.executeQuery();
			// Returns the first playlist with this exact path, or null if none.
			return mapSingleResult(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot find playlist in DB: %s ", playlistFilePath), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<Playlist> getPlaylistsInRepository(Long repositoryId) {
		log.debug(String.format("Reading Playlists for Repository (id = %s)", repositoryId));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("SELECT id, file_types, title, file_path, date_updated, repository_id,all_items_found FROM playlist where repository_id = ?");
			ps.setLong(1, repositoryId.longValue());
			ResultSet rs = ps.executeQuery();
			return mapResultSet(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read Playlists for Repository with id = %s", repositoryId), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void removeMediaItemFromPlaylists(final Long mediaItemId) {
		try {
			new JdbcExecutor<Integer>()
			{
				@Override
				protected PreparedStatement processStatement(Connection con) throws SQLException {
					// Removes the media item's links from every playlist that holds it; the
					// playlist rows themselves stay.
					PreparedStatement ps = con.prepareStatement("DELETE FROM playlist_item WHERE media_item_id = ?");
					ps.setLong(1, mediaItemId.longValue());

					ps.executeUpdate();
					return ps;
				}
			}
			.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot delete MediaItem with id = %s from playlists", mediaItemId), e);
		}
	}

	@Override
	public List<Playlist> findAll() {
		log.debug("Reading all Playlists");
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("SELECT id, file_types, title, file_path, date_updated, repository_id,all_items_found FROM playlist ORDER BY id");
			ResultSet rs = ps.executeQuery();
			return mapResultSet(rs);
		} catch (SQLException e) {
			throw new PersistenceException("Cannot retrieve list of Playlists", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void removePlaylistItems(final Long playlistId) {
		log.debug(String.format("Removing all items from playlist %s", playlistId));
		try {
			new JdbcExecutor<Integer>()
			{
				@Override
				protected PreparedStatement processStatement(Connection con) throws SQLException {
					// Same statement as the first step of delete, but the playlist row is kept so
					// the items can be written again.
					PreparedStatement ps = con.prepareStatement("DELETE FROM playlist_item WHERE playlist_id = ?");
					ps.setLong(1, playlistId.longValue());

					ps.executeUpdate();
					return ps;
				}
			}
			.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot delete PlaylistItems from playlist with id = %s", playlistId), e);
		}
	}

	@Override
	public void addPlaylistItem(Integer order, Long mediaItemId, Long playlistId) {
		// All three values must be present; nothing here checks whether an item with the same
		// order already exists in the playlist.
		if ((order == null) || (mediaItemId == null) || (playlistId == null)) {
			throw new InvalidArgumentException("Cannot create Playlist Item. Required data is missing.");
        }

		log.debug(String.format("Adding a new Item to playlist (media item = %s, playlist = %s)", mediaItemId, playlistId));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();

			ps = con.prepareStatement("INSERT INTO playlist_item (item_order, playlist_id, media_item_id) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
			// item_order is the position that getPlaylistItemIndices later sorts by.
			ps.setInt(1, order.intValue());
			ps.setLong(2, playlistId);
			ps.setLong(3, mediaItemId.longValue());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Cannot create Playlist Item", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<Integer> getPlaylistItemIndices(Long playlistId) {
		log.debug(String.format("Reading items for playlist %s", playlistId));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Returns the stored positions in ascending order: items added with orders 3, 1 and 2
			// come back as [1, 2, 3]. An empty list means the playlist has no items.
			ps = con.prepareStatement("SELECT item_order FROM playlist_item WHERE playlist_id = ? ORDER BY item_order");
			ps.setLong(1, playlistId.longValue());
			ResultSet rs = ps.executeQuery();

			List<Integer> numbers = new ArrayList<Integer>();
			while (rs.next()) {
				numbers.add(Integer.valueOf(rs.getInt("item_order")));
			}
			return numbers;
		} catch (SQLException e) {
			throw new PersistenceException("Cannot retrieve list of playlist items", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<Playlist> retrievePlaylistsWithMedia(MediaFileType mediaType, Optional<User> user, int startingIndex, int requestedCount) {
		log.debug(String.format("Retrieving list of Playlists for %s (from=%s, count=%s) [%s]", mediaType, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user)));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// The SQL is assembled from base-class fragments: an extra table source when a user is
			// given, a matching condition, and a paging clause built from startingIndex and
			// requestedCount. id and repository_id are qualified with playlist and given aliases
			// so that initPlaylist can read them by these names when another table is joined.
			ps = con.prepareStatement( new StringBuilder().append("SELECT playlist.id as id, file_types, title, file_path, date_updated, playlist.repository_id as repository_id,all_items_found FROM playlist ").append(usersTable(user)).append("WHERE LOCATE(?,file_types) > 0 ").append(userConditionForPlaylist(user)).append("ORDER BY title ").append(paginationQuery(startingIndex, requestedCount)).toString());
			// LOCATE(?,file_types) > 0 keeps playlists whose stored type string contains
			// mediaType.toString() anywhere.
			ps.setString(1, mediaType.toString());
			ResultSet rs = ps.executeQuery();
			return mapResultSet(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read list of Playlists for %s", mediaType), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public int getPlaylistsWithMediaCount(MediaFileType mediaType, Optional<User> user) {
		log.debug(String.format("Retrieving number of playlists for %s [%s]", mediaType, printableUser(user)));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Uses the same type and user filters as retrievePlaylistsWithMedia but without
			// ordering or paging, so the count covers every page.
			ps = con.prepareStatement( new StringBuilder().append("SELECT COUNT(playlist.id) as c FROM playlist ").append(usersTable(user)).append("WHERE LOCATE(?,file_types) > 0").append(userConditionForPlaylist(user)).toString());
			ps.setString(1, mediaType.toString());
			// fetchCount reads the column aliased as c.
			return fetchCount(ps, "c");
		} catch (SQLException e) {
			throw new PersistenceException("Cannot read number of playlists", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	/**
	 * Deletes only the playlist row; delete has already removed its items by the time this runs.
	 */
	private void deletePlaylist(Connection con, final Long playlistId) {
		try {
			new JdbcExecutor<Integer>()
			{
				@Override
				protected PreparedStatement processStatement(Connection con) throws SQLException {
					PreparedStatement ps = con.prepareStatement("DELETE FROM playlist WHERE id = ?");
					// The id is unboxed here inside processStatement, which runs when
					// JdbcExecutor.executeUpdate is called.
					ps.setLong(1, playlistId.longValue());

					ps.executeUpdate();
					return ps;
				}
			}
			.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot delete Playlist with id = %s", playlistId), e);
		}
	}

	protected Playlist mapSingleResult(ResultSet rs) throws SQLException {
		// Only the first row is mapped; further rows are ignored and an empty result gives null.
		if (rs.next())
        	return initPlaylist(rs);
		return null;
	}

	protected List<Playlist> mapResultSet(ResultSet rs) throws SQLException {
		// Always returns a list, empty when the query matched nothing.
		List<Playlist> result = new ArrayList<Playlist>();
        while (rs.next())
        	result.add(initPlaylist(rs));
        return result;
	}

	/**
	 * Reads columns by label, so every SELECT passed here must expose id, title, file_path,
	 * file_types, all_items_found, repository_id and date_updated under those names.
	 */
	private Playlist initPlaylist(ResultSet rs) throws SQLException {
		// getLong gives 0 for an SQL NULL, so id is never null here.
		Long id = rs.getLong("id");
		String title = rs.getString("title");
		String filePath = rs.getString("file_path");
		String fileTypesCSV = rs.getString("file_types");
        boolean allItemsFound = rs.getBoolean("all_items_found");
        Long repositoryId = JdbcUtils.getLongFromResultSet(rs, "repository_id");
        // A java.sql.Timestamp is a Date, so it is kept as the Date field without conversion.
        Date dateUpdated = rs.getTimestamp("date_updated");

		// Parses the type string back into the collection that create and update flattened.
		Playlist playlist = new Playlist(title, MediaFileType.parseMediaFileTypesFromString(fileTypesCSV), filePath, dateUpdated, repositoryId);
		playlist.setId(id);
		// The flag is set after construction because the constructor used here takes no such
		// argument.
		playlist.setAllItemsFound(allItemsFound);
		return playlist;
	}
}
