/*
 * Stores repository rows and their user access links through JDBC, taking a connection from
 * DatabaseManager for each public call and releasing it in a finally block. Successful writes set
 * a dirty flag, and the next findAll then reloads every repository ordered by order_number and
 * refills an in-memory cache. While the flag is clear, findAll answers from that cache without
 * touching the database. Each read passes its rows through mapSingleResult or mapResultSet into
 * initRepository, which turns the comma-separated columns back into lists. The per-type and
 * per-user queries are assembled from inherited SQL fragment helpers, and SQLException is rethrown
 * as PersistenceException.
 */
package org.zensaria.library.dao;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.JdbcUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoryDAOImpl extends AbstractAccessibleDao implements RepositoryDAO {

	private static final Logger log = LoggerFactory.getLogger(RepositoryDAOImpl.class);

	/**
	 * Holds the result of the last full reload. LinkedHashSet keeps insertion order, so the cached
	 * copy comes back in the same order_number order as the query.
	 */
	private final Set<Repository> allRepositoriesCache = new LinkedHashSet<>();
	/**
	 * Starts true so that the first findAll always queries the database.
	 */
	private boolean cacheDirty = true;

	@Override
	public long create(Repository newInstance) throws InvalidArgumentException {
		// The user id list must be present but may be empty, in which case no repository_user rows
		// are written.
		if ((newInstance == null) || (newInstance.getFolder() == null) || (newInstance.getUserIds() == null)
				|| (newInstance.getOrder() == null)) {
			throw new InvalidArgumentException("Cannot create Repository. Required data is missing.");
		}
		log.debug(String.format("Creating a new Repository (folder = %s)", newInstance.getFolder()));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement(
				"INSERT INTO repository (folder,file_types,online_metadata_supported,order_number,use_poller,alias,ignored_file_extensions,ignored_folder_names) VALUES (?,?,?,?,?,?,?,?)",
				Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, newInstance.getFolder().getAbsolutePath());
			// The supported types are packed into one string column, which getRepositories and
			// getRepositoriesCount later search with LOCATE.
			ps.setString(2, MediaFileType.parseMediaFileTypesToString(newInstance.getSupportedFileTypes()));
			ps.setBoolean(3, newInstance.isSupportsDescriptiveMetadata());
			ps.setInt(4, newInstance.getOrder());
			ps.setBoolean(5, newInstance.isUsePoller());
			ps.setString(6, newInstance.getAliasName().orElse(null));
			// Empty lists are stored as NULL rather than an empty string. initRepository maps NULL
			// back to an empty list, so an empty list survives the round trip.
			ps.setString(7, newInstance.getIgnoredFileExtensions().isEmpty() ? null : CollectionUtils.listToCSV(newInstance.getIgnoredFileExtensions(), ",", true));
			ps.setString(8, newInstance.getIgnoredFolderNames().isEmpty() ? null : CollectionUtils.listToCSV(newInstance.getIgnoredFolderNames(), ",", true));
			ps.executeUpdate();
			// The generated key is needed before any repository_user row can reference the new
			// repository.
			long repoId = JdbcUtils.retrieveGeneratedID(ps);

			log.debug("Adding Access Groups to the new Repository");
			// Each link row is inserted on the same connection. addUser wraps its own
			// SQLException, so a failure here surfaces as PersistenceException.
			for (Long userId : newInstance.getUserIds()) {
				addUser(con, repoId, userId);
			}
			// The flag is set only after every insert has succeeded. If an exception escapes, the
			// cache keeps its previous state.
			cacheDirty = true;

			return repoId;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot create Repository for folder %s", newInstance.getFolder()), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void delete(Long id) {
		log.debug(String.format("Deleting a Repository (id = %s)", id));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// The link rows are removed before the repository row, so no repository_user rows are
			// left pointing at the deleted id.
			removeAllUsersFromRepository(con, id);

			ps = con.prepareStatement("DELETE FROM repository WHERE id = ?");
			ps.setLong(1, id);
			ps.executeUpdate();
			cacheDirty = true;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot delete Repository with id = %s", id), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public Repository read(Long id) {
		log.debug(String.format("Reading a Repository (id = %s)", id));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement(
				"SELECT id, folder, file_types, online_metadata_supported, last_scanned, order_number, use_poller, alias, ignored_file_extensions, ignored_folder_names FROM repository WHERE id = ?");
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			// Returns null when no row has the given id.
			return mapSingleResult(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read Repository with id = %s", id), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void update(Repository transientObject) throws InvalidArgumentException {
		// Same checks as create, plus an id, because the WHERE clause and the link rebuild both
		// need it.
		if ((transientObject == null) || (transientObject.getId() == null) || (transientObject.getFolder() == null) || (transientObject.getUserIds() == null)
				|| (transientObject.getOrder() == null)) {
			throw new InvalidArgumentException("Cannot update Repository. Required data is missing.");
		}
		log.debug(String.format("Updating Repository (id = %s)", transientObject.getId()));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement(
				"UPDATE repository SET folder = ?, file_types = ?, online_metadata_supported = ?, order_number = ?, use_poller = ?, alias = ?, ignored_file_extensions = ?, ignored_folder_names = ? WHERE id = ?");
			ps.setString(1, transientObject.getFolder().getAbsolutePath());
			ps.setString(2, MediaFileType.parseMediaFileTypesToString(transientObject.getSupportedFileTypes()));
			ps.setBoolean(3, transientObject.isSupportsDescriptiveMetadata());
			ps.setInt(4, transientObject.getOrder());
			ps.setBoolean(5, transientObject.isUsePoller());
			ps.setString(6, transientObject.getAliasName().orElse(null));
			ps.setString(7, transientObject.getIgnoredFileExtensions().isEmpty() ? null : CollectionUtils.listToCSV(transientObject.getIgnoredFileExtensions(), ",", true));
			ps.setString(8, transientObject.getIgnoredFolderNames().isEmpty() ? null : CollectionUtils.listToCSV(transientObject.getIgnoredFolderNames(), ",", true));
			ps.setLong(9, transientObject.getId());
			ps.executeUpdate();

			// The access list is replaced as a whole: every link is deleted and the given ids are
			// reinserted. Users missing from getUserIds lose access, and an empty list leaves the
			// repository with no users.
			removeAllUsersFromRepository(con, transientObject.getId());
			for (Long userId : transientObject.getUserIds()) {
				addUser(con, transientObject.getId(), userId);
			}
			cacheDirty = true;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot update Repository with id %s", transientObject.getId()), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void markRepositoryAsScanned(Long repoId) throws InvalidArgumentException, PersistenceException {
		if (repoId == null) {
			throw new InvalidArgumentException("Cannot mark Repository as scanned. Required id is missing.");
		}
		log.debug(String.format("Marking Repository %s as scanned with current timestamp", repoId));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("UPDATE repository SET last_scanned = ? WHERE id = ?");
			// Stamps the time of this call, not the time the scan started.
			JdbcUtils.setTimestampValueOnStatement(ps, 1, new Date());
			ps.setLong(2, repoId);
			ps.executeUpdate();
			// lastScanned is part of the cached Repository objects, so the cache must be reloaded
			// to show the new value.
			cacheDirty = true;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot mark Repository with id %s as scanned", repoId), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<Repository> findAll() {
		log.trace("Reading all Repositories");
		// Reload path: query, map, then replace the cache contents.
		if (cacheDirty) {
			Connection con = null;
			PreparedStatement ps = null;
			try {
				con = DatabaseManager.getConnection();
				ps = con.prepareStatement(
					"SELECT id, folder, file_types, online_metadata_supported, last_scanned, order_number, use_poller, alias, ignored_file_extensions, ignored_folder_names FROM repository ORDER BY order_number");
				ResultSet rs = ps.executeQuery();
				List<Repository> allRepos = mapResultSet(rs);

				// The cache is cleared only after mapping has succeeded. On SQLException the old
				// contents stay in place and the flag stays true, so the next call tries again.
				allRepositoriesCache.clear();
				allRepositoriesCache.addAll(allRepos);
				cacheDirty = false;
				// The Repository objects in this list are the same objects now held by the cache,
				// so changing a field on one changes what later cached calls return.
				return allRepos;
			} catch (SQLException e) {
				throw new PersistenceException("Cannot retrieve list of Repositories", e);
			} finally {
				JdbcUtils.closeStatement(ps);
				DatabaseManager.releaseConnection(con);
			}
		} else {
			// A new list is built on every call, so callers can add to or remove from it without
			// altering the cache.
			return new ArrayList<>(allRepositoriesCache);
		}
	}

	@Override
	public List<Repository> getRepositories(MediaFileType fileType, Optional<User> user, int startingIndex, int requestedCount) {
		log.debug(String.format("Retrieving list of Repositories for %s (from=%s, count=%s) [%s]", fileType, startingIndex, requestedCount, printableUser(user)));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// The user fragments add a join and a restriction when a user is given, and pagination
			// is appended last. LOCATE(?,file_types) > 0 matches any repository whose stored type
			// string contains the requested type's string anywhere in it.
			ps = con.prepareStatement(
				new StringBuilder(
					"SELECT repository.id as id, folder, file_types, online_metadata_supported, last_scanned, order_number, use_poller, alias, ignored_file_extensions, ignored_folder_names FROM repository ").append(usersTable(user))
						.append("WHERE LOCATE(?,file_types) > 0 ").append(userConditionForRepository(user)).append("ORDER BY order_number ")
						.append(paginationQuery(startingIndex, requestedCount)).toString());
			// The file type is the only bound parameter; the user and pagination parts are inlined
			// by the helpers.
			ps.setString(1, fileType.toString());
			ResultSet rs = ps.executeQuery();
			return mapResultSet(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read list of Repositories for %s", fileType), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public int getRepositoriesCount(MediaFileType fileType, Optional<User> user) {
		log.debug(String.format("Retrieving number of repositories for %s [%s]", fileType, printableUser(user)));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Uses the same join and filter as getRepositories but has no ORDER BY and no
			// pagination, so the count covers every matching repository.
			ps = con.prepareStatement(
				new StringBuilder("SELECT COUNT(repository.id) as c FROM repository ").append(usersTable(user)).append("WHERE LOCATE(?,file_types) > 0").append(userConditionForRepository(user))
						.toString());
			ps.setString(1, fileType.toString());
			// Reads the value through the alias c given in the SELECT.
			return fetchCount(ps, "c");
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read number of repositories for %s", fileType), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public Set<Long> getListOfRepositoryIdsForUser(Optional<User> user) {
		log.debug(String.format("Retrieving list of Repositories for User %s", printableUser(user)));
		// With no user this returns null, not an empty set. Callers must tell "no user to filter
		// by" (null) apart from "user with no repositories" (empty set).
		if (!user.isPresent()) {
			return null;
		}
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement(
				new StringBuilder("SELECT repository.id as id FROM repository ").append(usersTable(user)).append("WHERE true ").append(userConditionForRepository(user)).toString());
			ResultSet rs = ps.executeQuery();
			Set<Long> ids = new HashSet<>();
			while (rs.next()) {
				ids.add(rs.getLong("id"));
			}
			return ids;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read list of Repositories for User %s", printableUser(user)), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	/**
	 * Runs on the caller's connection and closes only its own statement; the caller is responsible
	 * for releasing the connection.
	 */
	private void addUser(Connection con, Long repositoryId, Long userId) {
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("INSERT INTO repository_user (repository_id, user_id) VALUES (?,?)", Statement.RETURN_GENERATED_KEYS);
			ps.setLong(1, repositoryId);
			ps.setLong(2, userId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Cannot add User", e);
		} finally {
			JdbcUtils.closeStatement(ps);
		}
	}

	/**
	 * Shared by delete and update. Like addUser, it leaves the connection open for the caller's
	 * next statement.
	 */
	private void removeAllUsersFromRepository(Connection con, Long repositoryId) {
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("DELETE FROM repository_user WHERE repository_id = ?");
			ps.setLong(1, repositoryId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Cannot remove Users from repository", e);
		} finally {
			JdbcUtils.closeStatement(ps);
		}
	}

	/**
	 * Reads at most the first row. Any further rows are ignored.
	 */
	protected Repository mapSingleResult(ResultSet rs) throws SQLException {
		if (rs.next()) {
			return initRepository(rs);
		} else {
			return null;
		}
	}

	protected List<Repository> mapResultSet(ResultSet rs) throws SQLException {
		List<Repository> result = new ArrayList<>();
		while (rs.next()) {
			result.add(initRepository(rs));
		}
		return result;
	}

	/**
	 * JDBC getLong and getInt return 0 for SQL NULL, so a NULL order_number becomes 0 here.
	 * getTimestamp returns null, so a repository that was never scanned has a null lastScanned.
	 */
	private Repository initRepository(ResultSet rs) throws SQLException {
		Long id = rs.getLong("id");
		String folder = rs.getString("folder");
		Optional<String> alias = Optional.ofNullable(rs.getString("alias"));
		String fileTypesCSV = rs.getString("file_types");
		String ignoredFoldersCSV = rs.getString("ignored_folder_names");
		String ignoredExtensionsCSV = rs.getString("ignored_file_extensions");
		boolean onlineMetadataSupported = rs.getBoolean("online_metadata_supported");
		Date lastScanned = rs.getTimestamp("last_scanned");
		Integer order = rs.getInt("order_number");
		boolean usePoller = rs.getBoolean("use_poller");
		Repository repository = new Repository(new File(folder), MediaFileType.parseMediaFileTypesFromString(fileTypesCSV), onlineMetadataSupported, order, usePoller);
		repository.setId(id);
		repository.setLastScanned(lastScanned);
		repository.setAliasName(alias);
		// A NULL column becomes an empty list, which mirrors how create and update store empty
		// lists.
		repository.setIgnoredFileExtensions(ignoredExtensionsCSV != null ? CollectionUtils.csvToList(ignoredExtensionsCSV, ",", true) : Collections.emptyList());
		repository.setIgnoredFolderNames(ignoredFoldersCSV != null ? CollectionUtils.csvToList(ignoredFoldersCSV, ",", true) : Collections.emptyList());

		return repository;
	}

}
