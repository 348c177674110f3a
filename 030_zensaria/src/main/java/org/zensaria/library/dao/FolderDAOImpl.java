/*
 * Stores and reads folder rows over JDBC. Each public method takes a connection from
 * DatabaseManager, runs its SQL, releases the connection in a finally block and wraps any
 * SQLException in a PersistenceException. Folders form a tree through parent_folder_id inside one
 * repository. A top-level folder named "<virtual>" acts as the repository's own holder, and
 * listings and hierarchies leave it out. getOrCreateFolder splits a path and runs findFolderById
 * and the private create on one shared connection, while getFolderHierarchy walks back up the
 * parents with readFolder. Count and list queries are built as strings, with the fragments from
 * the base class's user helpers spliced in.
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
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.JdbcExecutor;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Folder;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rows can only be created, read, counted and deleted here, because update always throws
 * UnsupportedOperationException.
 */
public class FolderDAOImpl extends AbstractAccessibleDao implements FolderDAO {

	private static final Logger log = LoggerFactory.getLogger(FolderDAOImpl.class);

	@Override
	public long create(final Folder newInstance) throws InvalidArgumentException, PersistenceException {
		// The repository id must be present because the insert unboxes it with longValue. A null
		// parent is allowed and marks a top-level folder, which findFolderById then matches with
		// IS NULL.
		if ((newInstance == null) || (newInstance.getRepositoryId() == null)) {
			throw new InvalidArgumentException("Cannot create Folder. Required data is missing.");
		}
		log.debug(String.format("Creating a new Folder (name = %s)", new Object[] { newInstance.getName() }));

		Connection con = null;
		try {
			con = DatabaseManager.getConnection();
			// Hands off to the private overload, so that getOrCreateFolder can insert several
			// folders on one connection through the same code.
			return create(con, newInstance);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot create Folder with name %s", new Object[] { newInstance.getName() }), e);
		} finally {
			DatabaseManager.releaseConnection(con);
		}

	}

	@Override
	public void delete(final Long id) throws PersistenceException {
		log.debug(String.format("Deleting a Folder (id = %s)", new Object[] { id }));
		try {
			// processStatement runs the delete itself and returns the statement to JdbcExecutor.
			// The affected row count is not checked here, so an id with no row passes without
			// error.
			new JdbcExecutor<Integer>() {
				@Override
				protected PreparedStatement processStatement(Connection con) throws SQLException {
					PreparedStatement ps = con.prepareStatement("DELETE FROM folder WHERE id = ?");
					ps.setLong(1, id.longValue());
					ps.executeUpdate();
					return ps;
				}
			}.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot delete Folder with id = %s", new Object[] { id }), e);
		}
	}

	@Override
	public Folder read(final Long id) throws PersistenceException {
		log.debug(String.format("Reading a Folder (id = %s)", new Object[] { id }));
		Connection con = null;
		try {
			con = DatabaseManager.getConnection();
			// Yields null when no row has this id, because mapSingleResult returns null on an
			// empty result.
			return readFolder(id, con);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read Folder with id = %s", new Object[] { id }), e);
		} finally {
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public void update(Folder transientObject) throws InvalidArgumentException, PersistenceException {
		throw new UnsupportedOperationException("Folder update is not supported");
	}

	@Override
	public Tupple<Long, List<Tupple<Long, String>>> getFolderHierarchy(Long folderId) {
		log.debug(String.format("Reading a Folder hierarchy (id = %s)", new Object[] { folderId }));

		Connection con = null;
		List<Tupple<Long, String>> pathHierarchy = new ArrayList<Tupple<Long, String>>();
		try {
			con = DatabaseManager.getConnection();
			Long fId = folderId;
			// walk up the parents, skipping the virtual folder
			do {
				Folder folder = readFolder(fId, con);
				if (!folder.getName().equals("<virtual>")) {
					pathHierarchy.add(new Tupple(folder.getId(), folder.getName()));
				}
				// The loop stops at the first folder whose parent id is null, which is a top-level
				// folder.
				fId = folder.getParentFolderId();
			} while (fId != null);
			// Example: "music" (id 1) holds "rock" (id 4), which holds "live" (id 9). The walk
			// from 9 collects 9, 4, 1, and the reverse turns this into
			// [(1,music),(4,rock),(9,live)], which is returned with 9.
			Collections.reverse(pathHierarchy);
			return new Tupple(folderId, pathHierarchy);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot create file path hierarchy for Folder %s", new Object[] { folderId }), e);
		} finally {
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public Tupple<Long, List<Tupple<Long, String>>> getOrCreateFolder(File folderPath, Long repositoryId) {
		String[] filePathElements;
		// A null path stands for the repository's virtual folder: it is looked up or created as a
		// single top-level element, and onlyVirtual keeps it out of the hierarchy, which then
		// stays empty.
		boolean onlyVirtual = false;
		if (folderPath == null) {
			filePathElements = new String[] { "<virtual>" };
			onlyVirtual = true;
		} else {
			log.debug(String.format("Looking for folder hierarchy %s", new Object[] { folderPath.getPath() }));

			// a drive root is kept as a single element
			if (folderPath.getPath().endsWith(":" + File.separator))
				filePathElements = new String[] { folderPath.getPath() };
			else {
				// Pattern.quote is needed because split takes a regex and a lone backslash
				// separator would be an invalid pattern. Leading empty strings are kept, so with
				// "/" as separator "/music/rock" becomes "", "music", "rock", and "/" alone
				// becomes no elements at all.
				filePathElements = folderPath.getPath().split(Pattern.quote(File.separator));
			}
		}

		Connection con = null;
		List<Tupple<Long, String>> pathHierarchy = new ArrayList();
		try {
			con = DatabaseManager.getConnection();
			// Once one element is missing, every deeper element must be missing too, since its
			// parent was only just inserted. From then on createNecessary skips the lookup for the
			// rest of the path.
			boolean createNecessary = false;
			Long parentFolderId = null;
			Long lastFolderId = null;
			for (int i = 0; i < filePathElements.length; i++) {
				if (createNecessary) {
					lastFolderId = Long.valueOf(create(con, new Folder(filePathElements[i], repositoryId, parentFolderId)));
					if (!onlyVirtual) {
						pathHierarchy.add(new Tupple(lastFolderId, filePathElements[i]));
					}
				} else {
					// The match is on name, repository and parent id, so equal names under
					// different parents stay separate folders.
					lastFolderId = findFolderById(con, filePathElements[i], repositoryId, parentFolderId);
					if (lastFolderId == null) {
						lastFolderId = Long.valueOf(create(con, new Folder(filePathElements[i], repositoryId, parentFolderId)));
						createNecessary = true;
					}
					if (!onlyVirtual) {
						pathHierarchy.add(new Tupple(lastFolderId, filePathElements[i]));
					}
				}
				// Each element becomes the parent of the next. The first element is therefore
				// looked up with a null parent, that is, as top-level.
				parentFolderId = lastFolderId;
			}
			// Example: "music/rock" when only "music" exists with id 1 finds 1 and inserts "rock"
			// under it, say as 5, giving (5, [(1,music),(5,rock)]). A path that splits into no
			// elements gives a null id and an empty list.
			return new Tupple(lastFolderId, pathHierarchy);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot create file path for Folder %s", new Object[] { folderPath.getPath() }), e);
		} finally {
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public int getNumberOfMediaItems(Long folderId) {
		log.debug(String.format("Getting number of media items in folder %s", new Object[] { folderId }));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();

			// Counts only items that sit directly in this folder, not those in its sub-folders.
			ps = con.prepareStatement("SELECT count(media_item.id) as items from media_item WHERE media_item.folder_id = ?");
			ps.setLong(1, folderId.longValue());
			return fetchCount(ps, "items");
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot get number of media items in folder: %s ", new Object[] { folderId }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public int getNumberOfSubFolders(Long folderId, Long repositoryId, Optional<User> user) {
		log.debug(String.format("Getting number of sub-Folders in folder %s [%s]", new Object[] { folderId, printableUser(user) }));

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// The virtual folder is left out of the count through bound parameter 1. With no
			// folderId, the count covers the repository's top-level folders.
			String sql = "SELECT count(folder.id) as subfolders from folder " + usersTable(user) + "WHERE folder.name <> ?";
			if (folderId == null) {
				sql = sql + " and folder.parent_folder_id is null and folder.repository_id = " + repositoryId.toString();
			} else {
				sql = sql + " and folder.parent_folder_id = " + folderId.toString();
			}
			sql = sql + userConditionForFolder(user);
			ps = con.prepareStatement(sql);
			ps.setString(1, "<virtual>");
			return fetchCount(ps, "subfolders");
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot get number of sub-Folders in folder: %s ", new Object[] { folderId }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public int getNumberOfFoldersAndMediaItems(MediaFileType fileType, ObjectType objectType, Optional<User> user, Long folderId, Long repositoryId, boolean stackingEnabled) {
		log.debug(String.format("Getting number of %s sub-folders and media items in folder %s (filter: %s) [%s]", new Object[] { fileType, folderId == null ? "'root'" : folderId, objectType, printableUser(user) }));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// first row counts sub-folders, second row counts media items
			String sql = "SELECT count(folder.id) FROM folder" + usersTable(user) + "WHERE folder.name <> ?";
			if (folderId == null) {
				sql = sql + " and folder.parent_folder_id is null and folder.repository_id = " + repositoryId.toString();
			} else {
				sql = sql + " and folder.parent_folder_id = " + folderId.toString();
			}
			sql = sql + userConditionForFolder(user);
			sql = sql + " UNION ALL ";
			sql = sql + "SELECT count(media_item.id) FROM media_item" + usersTable(user) + " WHERE media_item.file_type = ? ";
			if (folderId == null) {
				// At the repository root, items are counted in the virtual folder. The subquery
				// finds that folder by name, repository and a null parent, the same match that
				// retrieveVirtualFolderId uses.
				sql = sql + "AND media_item.folder_id = (SELECT id FROM folder where name = '" + "<virtual>" + "' " + "AND repository_id = " + repositoryId.toString() + " AND parent_folder_id IS NULL)" + stackingCondition(stackingEnabled);
			} else {
				sql = sql + "AND media_item.folder_id = " + folderId.toString() + stackingCondition(stackingEnabled);
			}
			sql = sql + userConditionForMediaItem(user);
			ps = con.prepareStatement(sql);
			ps.setString(1, "<virtual>");
			ps.setString(2, fileType.toString());
			ResultSet rs = ps.executeQuery();

			int count = 0;
			// objectType decides which of the two counts are added. For example, 3 folders and 10
			// items give 13 when both containers and items are supported, 10 when only items are,
			// and 3 when only containers are.
			if (rs.next()) {
				if (objectType.supportsContainers()) {
					count += rs.getInt(1);
				}
			}
			if (rs.next()) {
				if (objectType.supportsItems()) {
					count += rs.getInt(1);
				}
			}

			return count;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot get number of %s media items in folder: %s ", new Object[] { fileType, folderId }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public Long retrieveVirtualFolderId(Long repositoryId) {
		Connection con = null;
		try {
			con = DatabaseManager.getConnection();
			// Only a top-level "<virtual>" folder matches. The result is null if the repository
			// has none yet, and getOrCreateFolder(null, repositoryId) would create one.
			return findFolderById(con, "<virtual>", repositoryId, null);
		} catch (SQLException e) {
			throw new PersistenceException("Cannot read virtual folder id", e);
		} finally {
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<Folder> retrieveFoldersWithMedia(MediaFileType fileType, Optional<User> user, int startingIndex, int requestedCount) {
		log.debug(String.format("Retrieving list of leaf folders (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();

			// Finds folders that directly hold items of the given type. DISTINCT lists a folder
			// once however many items match, and ordering by lower-cased name with id as a
			// tie-breaker keeps the order fixed from page to page.
			ps = con.prepareStatement("SELECT DISTINCT(folder.id) as id, folder.name as name, parent_folder_id, folder.repository_id as repository_id FROM folder, media_item m" + usersTable(user) + "WHERE folder.id = m.folder_id AND m.file_type = ?" + userConditionForFolder(user) + "ORDER BY lower(folder.name), id " + paginationQuery(startingIndex, requestedCount));

			ps.setString(1, fileType.toString());
			ResultSet rs = ps.executeQuery();

			return mapResultSet(rs);
		} catch (SQLException e) {
			throw new PersistenceException("Cannot read list of leaf folders", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public int getFoldersWithMediaCount(MediaFileType fileType, Optional<User> user) {
		log.debug(String.format("Retrieving number of leaf folders [%s]", new Object[] { printableUser(user) }));

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();

			// Counts the same folder set as retrieveFoldersWithMedia, but without paging, so it
			// can serve as that listing's total.
			ps = con.prepareStatement("SELECT COUNT(DISTINCT(folder.id)) as c FROM folder, media_item m" + usersTable(user) + "WHERE folder.id = m.folder_id AND m.file_type = ?" + userConditionForFolder(user));

			ps.setString(1, fileType.toString());

			return fetchCount(ps, "c");
		} catch (SQLException e) {
			throw new PersistenceException("Cannot read number of leaf folders", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<Folder> retrieveSubFolders(Long folderId, Long repositoryId, Optional<User> user, int startingIndex, int requestedCount) {
		log.debug(String.format("Getting list of sub-Folders in folder %s " + "(from=%s, count=%s)" + " [%s]", new Object[] { folderId, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();

			// Unlike the count methods, this one binds the repository filter in both branches as
			// parameter 1, with the virtual-folder name as parameter 2.
			String sql = "SELECT folder.id as id, name, parent_folder_id, folder.repository_id as repository_id FROM folder " + usersTable(user) + "WHERE folder.repository_id = ?" + " AND folder.name <> ?";
			if (folderId == null) {
				sql = sql + " and folder.parent_folder_id is null";
			} else {
				sql = sql + " and folder.parent_folder_id = " + folderId.toString();
			}
			sql = sql + userConditionForFolder(user);
			// Ordered by lower-cased name only, with no id tie-breaker, unlike
			// retrieveFoldersWithMedia.
			sql = sql + " ORDER BY lower(name) " + paginationQuery(startingIndex, requestedCount);

			ps = con.prepareStatement(sql);

			ps.setLong(1, repositoryId.longValue());
			ps.setString(2, "<virtual>");
			ResultSet rs = ps.executeQuery();
			return mapResultSet(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot get list of sub-Folders in folder: %s ", new Object[] { folderId }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	@Override
	public List<Folder> getFoldersInRepository(Long repositoryId) {
		log.debug(String.format("Retrieving list of folders for repository %s", new Object[] { repositoryId }));

		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();

			// No name filter is applied, so the virtual folder is included in this list, unlike in
			// the other listings.
			ps = con.prepareStatement("SELECT id, name, parent_folder_id, repository_id FROM folder WHERE repository_id = ?");
			ps.setLong(1, repositoryId.longValue());
			ResultSet rs = ps.executeQuery();

			return mapResultSet(rs);
		} catch (SQLException e) {
			throw new PersistenceException("Cannot read list of repository folders", e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	/**
	 * Reads only the first row and ignores any further rows. Returns null when there are none.
	 */
	protected Folder mapSingleResult(ResultSet rs) throws SQLException {
		if (rs.next()) {
			return initFolder(rs);
		}
		return null;
	}

	protected List<Folder> mapResultSet(ResultSet rs) throws SQLException {
		List<Folder> result = new ArrayList();
		while (rs.next()) {
			result.add(initFolder(rs));
		}
		return result;
	}

	private Folder initFolder(ResultSet rs) throws SQLException {
		// id is read with plain getLong, while the two nullable-looking columns go through
		// JdbcUtils.getLongFromResultSet. The id is set after construction because the constructor
		// takes only name, repository and parent.
		Long id = Long.valueOf(rs.getLong("id"));
		String name = rs.getString("name");
		Long parentId = JdbcUtils.getLongFromResultSet(rs, "parent_folder_id");
		Long repositoryId = JdbcUtils.getLongFromResultSet(rs, "repository_id");

		Folder folder = new Folder(name, repositoryId, parentId);
		folder.setId(id);

		return folder;
	}

	/**
	 * Looks a folder up by name within a repository and parent, and returns its id, or null when
	 * there is none. A separate form is needed for a null parent because "= NULL" never matches in
	 * SQL. The caller owns the connection and must release it.
	 */
	protected Long findFolderById(Connection con, String name, Long repositoryId, Long parentFolderId) {
		PreparedStatement ps = null;
		try {
			if (parentFolderId == null) {
				ps = con.prepareStatement("SELECT id FROM folder where name = ? AND repository_id = ? AND parent_folder_id IS NULL");
				ps.setString(1, name);
				ps.setLong(2, repositoryId.longValue());
			} else {
				ps = con.prepareStatement("SELECT id FROM folder where name = ? AND repository_id = ? AND parent_folder_id = ?");
				ps.setString(1, name);
				ps.setLong(2, repositoryId.longValue());
				ps.setLong(3, parentFolderId.longValue());
			}
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				return null;
			}
			return JdbcUtils.getLongFromResultSet(rs, "id");
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read Folder with name = %s", new Object[] { name }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
		}
	}

	private long create(Connection con, Folder newInstance) throws InvalidArgumentException, PersistenceException {
		PreparedStatement ps = null;
		try {
			// The flag Statement.RETURN_GENERATED_KEYS is needed so the new row's id can be
			// read back below.
			ps = con.prepareStatement("INSERT INTO folder (name, repository_id, parent_folder_id) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
			// The name passes through JdbcUtils.trimToMaxLength with a limit of 128 before
			// binding. The parent is bound through a helper because it may be null.
			ps.setString(1, JdbcUtils.trimToMaxLength(newInstance.getName(), 128));
			ps.setLong(2, newInstance.getRepositoryId().longValue());
			JdbcUtils.setLongValueOnStatement(ps, 3, newInstance.getParentFolderId());
			ps.executeUpdate();

			return JdbcUtils.retrieveGeneratedID(ps);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot create Folder with name %s", new Object[] { newInstance.getName() }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
		}
	}

	/**
	 * Uses the caller's connection and leaves it open. Returns null when no row has the id.
	 */
	private Folder readFolder(Long id, Connection con) throws PersistenceException {
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("SELECT id, name, parent_folder_id, repository_id FROM folder where id = ?");

			ps.setLong(1, id.longValue());
			ResultSet rs = ps.executeQuery();
			return mapSingleResult(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read Folder with id = %s", new Object[] { id }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
		}
	}

}
