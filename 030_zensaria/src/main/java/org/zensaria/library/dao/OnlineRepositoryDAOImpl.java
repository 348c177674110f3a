/*
 * Stores and loads online repository records in the online_repository table, with the users linked
 * to each repository kept as rows in online_repository_user. Each public method takes a connection
 * from DatabaseManager, runs prepared statements, and releases the connection and statement in
 * finally blocks; any SQLException becomes a PersistenceException. Create, update and delete
 * change the link rows on the same connection through addUser and removeAllUsersFromRepository.
 * Reads turn rows into entities through mapSingleResult or mapResultSet, and both call
 * initRepository. The per-user queries insert text from the inherited onlineUsersTable and
 * userConditionForOnlineRepository between and after the FROM and WHERE parts.
 */
package org.zensaria.library.dao;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.JdbcUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of OnlineRepositoryDAO
 * 
 */
public class OnlineRepositoryDAOImpl extends AbstractAccessibleDao implements OnlineRepositoryDAO {

	private static final Logger log = LoggerFactory.getLogger(OnlineRepositoryDAOImpl.class);

	@Override
	public long create(OnlineRepository newInstance) throws InvalidArgumentException {
		// The URL, file type and repo type must be present; the name and thumbnail may be null,
		// and any id already set on the object is ignored because the database assigns one.
		if ((newInstance == null) || (newInstance.getRepositoryUrl() == null) || (newInstance.getFileType() == null) || (newInstance.getRepoType() == null)) {
			throw new InvalidArgumentException("Cannot create OnlineRepository. Required data is missing.");
		}
		log.debug(String.format("Creating a new Repository (url = %s)", newInstance.getRepositoryUrl().toString()));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Generated keys are requested so that retrieveGeneratedID can read back the new id,
			// which the user link rows need.
			ps = con.prepareStatement("INSERT INTO online_repository (repo_type, file_type, url, thumbnail_url, name, enabled, order_number) VALUES (?,?,?,?,?,?,?)",
					Statement.RETURN_GENERATED_KEYS);
			// Both enums are stored as their toString text, and initRepository reads them back
			// with valueOf, so that text must match a constant name.
			ps.setString(1, newInstance.getRepoType().toString());
			ps.setString(2, newInstance.getFileType().toString());
			ps.setString(3, newInstance.getRepositoryUrl());
			JdbcUtils.setURLValueOnStatement(ps, 4, newInstance.getUserEnteredThumbnailUrl());
			ps.setString(5, newInstance.getRepositoryName());
			ps.setBoolean(6, newInstance.isEnabled());
			ps.setInt(7, newInstance.getOrder());
			ps.executeUpdate();

			long repoId = JdbcUtils.retrieveGeneratedID(ps);

			log.debug("Adding Access Groups to the new OnlineRepository");
			// Each user id becomes one link row keyed by the new repository id; an empty set
			// leaves the repository with no links.
			for (Long userId : newInstance.getUserIds()) {
				addUser(con, repoId, userId);
			}

			return repoId;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot create OnlineRepository for url %s", newInstance.getRepositoryUrl().toString()), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void delete(Long id) {
		log.debug(String.format("Deleting an OnlineRepository (id = %s)", id));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// The link rows are deleted before the repository row, so no online_repository_user
			// row is left pointing at a removed id.
			removeAllUsersFromRepository(con, id);
			ps = con.prepareStatement("DELETE FROM online_repository WHERE id = ?");
			ps.setLong(1, id);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot delete OnlineRepository with id = %s", id), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public OnlineRepository read(Long id) {
		log.debug(String.format("Reading an OnlineRepository (id = %s)", id));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("SELECT id, repo_type, file_type, url, thumbnail_url, name, enabled, order_number FROM online_repository WHERE id = ?");
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			// Returns null when no row has this id.
			return mapSingleResult(rs);
		} catch (SQLException | MalformedURLException e) {
			throw new PersistenceException(String.format("Cannot read OnlineRepository with id = %s", id), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void update(OnlineRepository transientObject) throws InvalidArgumentException {
		// Unlike create, an id is required, because it picks the row in the WHERE clause.
		if ((transientObject == null) || (transientObject.getId() == null) || (transientObject.getRepositoryUrl() == null) || (transientObject.getFileType() == null)
				|| (transientObject.getRepoType() == null)) {
			throw new InvalidArgumentException("Cannot update OnlineRepository. Required data is missing.");
		}
		log.debug(String.format("Updating OnlineRepository (id = %s)", transientObject.getId()));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();

			ps = con
					.prepareStatement("UPDATE online_repository SET repo_type = ?, file_type = ?, url = ?, thumbnail_url = ?, name = ?, enabled = ?, order_number = ? WHERE id = ?");

			ps.setString(1, transientObject.getRepoType().toString());
			ps.setString(2, transientObject.getFileType().toString());
			ps.setString(3, transientObject.getRepositoryUrl());
			JdbcUtils.setURLValueOnStatement(ps, 4, transientObject.getUserEnteredThumbnailUrl());
			ps.setString(5, transientObject.getRepositoryName());
			ps.setBoolean(6, transientObject.isEnabled());
			ps.setInt(7, transientObject.getOrder());
			ps.setLong(8, transientObject.getId());

			ps.executeUpdate();

			// A null set leaves the existing links untouched, while a non-null set replaces them
			// all; for example, links {1,3} with new ids {3,7} are all deleted, then 3 and 7 are
			// inserted, and an empty set clears every link.
			if (transientObject.getUserIds() != null) {
				removeAllUsersFromRepository(con, transientObject.getId());
				for (Long userId : transientObject.getUserIds()) {
					addUser(con, transientObject.getId(), userId);
				}
			}
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot update OnlineRepository with id %s", transientObject.getId()), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<OnlineRepository> findAll() {
		log.debug("Reading all OnlineRepositories");
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Rows come back sorted by order_number, the same ordering that getRepositories uses.
			ps = con.prepareStatement("SELECT id, repo_type, file_type, url, thumbnail_url, name, enabled, order_number FROM online_repository ORDER BY order_number");
			ResultSet rs = ps.executeQuery();
			return mapResultSet(rs);
		} catch (SQLException | MalformedURLException e) {
			throw new PersistenceException("Cannot retrieve list of OnlineRepositories", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<OnlineRepository> getRepositories(List<OnlineRepository.OnlineRepositoryType> repoTypes, MediaFileType fileType, Optional<User> user, boolean onlyEnabled) {
		log.debug(String.format("Retrieving list of %s OnlineRepositories for %s [%s]", repoTypes, fileType, printableUser(user)));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Parameter 1 is the file type, and the repo types are bound from index 2 onward, so
			// the IN clause needs exactly repoTypes.size() placeholders, and the user fragments
			// must add none. For example, two types fill placeholders 2 and 3.
			String query = new StringBuilder().append("SELECT online_repository.id as id, repo_type, file_type, url, thumbnail_url, name, enabled, order_number FROM online_repository ")
					.append(onlineUsersTable(user)).append("WHERE file_type = ? and repo_type in (").append(JdbcUtils.createInClause(repoTypes.size())).append(") ")
					.append(userConditionForOnlineRepository(user)).toString();
			if (onlyEnabled) {
				// Each appended fragment ends with a space, so the next clause can be joined on
				// directly.
				query = query + "and enabled = 1 ";
			}
			query = query + "ORDER BY order_number ";
			ps = con.prepareStatement(query);
			ps.setString(1, fileType.toString());

			for (int i = 0; i < repoTypes.size(); i++) {
				ps.setString(i + 2, repoTypes.get(i).toString());
			}

			ResultSet rs = ps.executeQuery();
			return mapResultSet(rs);
		} catch (SQLException | MalformedURLException e) {
			throw new PersistenceException(String.format("Cannot read list of OnlineRepositories for %s", fileType), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public Set<Long> getListOfRepositoryIdsForUser(Optional<User> user) {
		log.debug(String.format("Retrieving list of OnlineRepositories for User %s", printableUser(user)));
		// An absent user gives null rather than an empty set, which lets callers tell "no user"
		// apart from "user with no repositories".
		if (!user.isPresent()) {
			return null;
		}

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// The user condition is written to follow an existing predicate, as it does in
			// getRepositories, so "WHERE true" gives it one to attach to.
			ps = con.prepareStatement(new StringBuilder().append("SELECT online_repository.id as id FROM online_repository ").append(onlineUsersTable(user))
					.append("WHERE true ").append(userConditionForOnlineRepository(user)).toString());

			ResultSet rs = ps.executeQuery();
			// The set keeps each id once, even if the join returns a repository on several rows.
			Set<Long> ids = new HashSet<>();
			while (rs.next()) {
				ids.add(rs.getLong("id"));
			}
			return ids;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read list of OnlineRepositories for User %s", printableUser(user)), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	/**
	 * Runs on the caller's connection and does not release it; only its own statement is closed.
	 * The generated key it requests is never read.
	 */
	private void addUser(Connection con, Long repositoryId, Long userId) {
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("INSERT INTO online_repository_user (online_repository_id, user_id) VALUES (?,?)", Statement.RETURN_GENERATED_KEYS);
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
	 * Deletes every link for the repository; update then inserts the new set.
	 */
	private void removeAllUsersFromRepository(Connection con, Long repositoryId) {
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("DELETE FROM online_repository_user WHERE online_repository_id = ?");
			ps.setLong(1, repositoryId);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Cannot remove user from online repository", e);
		} finally {
			JdbcUtils.closeStatement(ps);
		}
	}

	/**
	 * Reads at most the first row, and returns null when the result is empty.
	 */
	protected OnlineRepository mapSingleResult(ResultSet rs) throws SQLException, MalformedURLException {
		if (rs.next()) {
			return initRepository(rs);
		}
		return null;
	}

	/**
	 * Gives an empty list, never null, when no rows match.
	 */
	protected List<OnlineRepository> mapResultSet(ResultSet rs) throws SQLException, MalformedURLException {
		List<OnlineRepository> result = new ArrayList<OnlineRepository>();
		while (rs.next()) {
			result.add(initRepository(rs));
		}
		return result;
	}

	/**
	 * Columns are read by name, so every query that feeds this method must expose the id column as
	 * "id"; getRepositories uses an alias for that. A NULL enabled or order_number reads as false
	 * or 0.
	 */
	private OnlineRepository initRepository(ResultSet rs) throws SQLException, MalformedURLException {
		Long id = rs.getLong("id");
		String contentUrl = rs.getString("url");
		MediaFileType fileType = MediaFileType.valueOf(rs.getString("file_type"));
		OnlineRepository.OnlineRepositoryType repoType = OnlineRepository.OnlineRepositoryType.valueOf(rs.getString("repo_type"));
		URL thumbnailUrl = JdbcUtils.getURLFromResultSet(rs, "thumbnail_url");
		String name = rs.getString("name");
		boolean enabled = rs.getBoolean("enabled");
		Integer order = rs.getInt("order_number");

		// The constructor takes the core fields, and the id, thumbnail and enabled flag are set
		// afterwards.
		OnlineRepository repository = new OnlineRepository(repoType, contentUrl, fileType, name, order);
		repository.setId(id);
		repository.setUserEnteredThumbnailUrl(thumbnailUrl);
		repository.setEnabled(enabled);
		return repository;
	}

}
