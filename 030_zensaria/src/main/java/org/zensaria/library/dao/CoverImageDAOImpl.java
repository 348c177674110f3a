/*
 * Stores, reads and deletes cover image rows. It also finds which cover image id to show for an
 * album, folder, person or repository by searching media_item rows that have a non-null
 * cover_image_id. Each method takes its own connection from DatabaseManager and, in a finally
 * block, closes its statements and releases the connection, so calls share no state. SQL errors
 * are wrapped in PersistenceException. Lookups return null when no row matches, and their row
 * limits come from AbstractDao's dialect-dependent limitQuery.
 */
package org.zensaria.library.dao;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.CoverImage;
import org.zensaria.library.entities.Person;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.JdbcUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoverImageDAOImpl extends AbstractDao implements CoverImageDAO {
	private static final Logger log = LoggerFactory.getLogger(CoverImageDAOImpl.class);

	/**
	 * Inserts one row and returns its generated id. An SQLException is rethrown as
	 * PersistenceException after the statement and connection have been released.
	 */
	public long create(CoverImage newInstance) throws InvalidArgumentException, PersistenceException {
		// Only the standard image bytes are checked here. Missing HD bytes are stored as NULL,
		// and delivery then falls back to the standard image.
		if ((newInstance == null) || (newInstance.getImageBytes() == null)) {
			throw new InvalidArgumentException("Cannot create CoverImage. Required data is missing.");
		}

		log.debug(String.format("Creating a new ImageCover (length = %s)", new Object[] { Integer.valueOf(newInstance.getImageBytes().length) }));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Statement.RETURN_GENERATED_KEYS is what retrieveGeneratedID needs in order to
			// read the new row's id.
			ps = con.prepareStatement("INSERT INTO cover_image (image_data, mime_type, width, height, image_data_hd, width_hd, height_hd) VALUES (?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
			ps.setBinaryStream(1, new ByteArrayInputStream(newInstance.getImageBytes()));
			ps.setString(2, newInstance.getMimeType());
			JdbcUtils.setIntValueOnStatement(ps, 3, newInstance.getWidth());
			JdbcUtils.setIntValueOnStatement(ps, 4, newInstance.getHeight());
			if (newInstance.getImageBytesHD() != null) {
				ps.setBinaryStream(5, new ByteArrayInputStream(newInstance.getImageBytesHD()));
			} else {
				ps.setNull(5, Types.BLOB);
			}
			JdbcUtils.setIntValueOnStatement(ps, 6, newInstance.getWidthHD());
			JdbcUtils.setIntValueOnStatement(ps, 7, newInstance.getHeightHD());
			ps.executeUpdate();
			return JdbcUtils.retrieveGeneratedID(ps);
		} catch (SQLException e) {
			throw new PersistenceException("Cannot create CoverImage", e);
		} finally {
			// The statement is closed before the connection is handed back, and both calls run
			// whether the insert succeeded or failed.
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	public void delete(Long id) throws PersistenceException {
		log.debug(String.format("Deleting a CoverImage (id = %s)", new Object[] { id }));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("DELETE FROM cover_image WHERE id = ?");
			// Because of unboxing, a null id throws NullPointerException before any SQL runs. That
			// exception is not wrapped in PersistenceException, though the finally block still
			// runs.
			ps.setLong(1, id.longValue());

			// Deleting an id that has no row is not an error, since the affected row count is
			// ignored.
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot delete CoverImage with id = %s", new Object[] { id }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	public CoverImage read(Long id) throws PersistenceException {
		log.debug(String.format("Reading a CoverImage (id = %s)", new Object[] { id }));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			ps = con.prepareStatement("SELECT id, image_data, mime_type, width, height, image_data_hd, width_hd, height_hd FROM cover_image where id = ?");

			ps.setLong(1, id.longValue());

			ResultSet rs = ps.executeQuery();
			// Only the first matching row is mapped, and mapSingleResult returns null when the id
			// does not exist.
			return mapSingleResult(rs);
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read CoverImage with id = %s", new Object[] { id }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	/**
	 * Always throws UnsupportedOperationException, so stored images can only be created, read or
	 * deleted.
	 */
	public void update(CoverImage transientObject) throws InvalidArgumentException, PersistenceException {
		throw new UnsupportedOperationException("CoverImage update is not supported");
	}

	public Long getCoverImageForMusicAlbum(Long albumId) {
		log.debug(String.format("Reading a CoverImage for music album (id = %s)", new Object[] { albumId }));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// No ORDER BY is given, so when several items of the album have covers the database
			// may return any one of them.
			ps = con.prepareStatement("SELECT cover_image_id from media_item WHERE album_id = ? and cover_image_id is not null " + limitQuery(1));

			ps.setLong(1, albumId.longValue());

			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				Long id = Long.valueOf(rs.getLong("cover_image_id"));
				return id;
			}
			return null;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read CoverImage for album id = %s", new Object[] { albumId }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}

	}

	public Long getCoverImageForFolder(Long folderId, MediaFileType fileType) {
		log.debug(String.format("Reading a CoverImage for folder (id = %s)", new Object[] { folderId }));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Ordering by media_item id makes the result repeatable: the lowest-id item of the
			// given file type in the folder that has a cover wins.
			ps = con.prepareStatement("SELECT cover_image_id from media_item WHERE folder_id = ? and file_type = ? and cover_image_id is not null ORDER BY id " + limitQuery(1));

			ps.setLong(1, folderId.longValue());
			ps.setString(2, fileType.toString());

			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				Long id = Long.valueOf(rs.getLong("cover_image_id"));
				return id;
			}
			return null;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read CoverImage for folder id = %s", new Object[] { folderId }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}

	}

	public Long getCoverImageForPerson(Long personId, Person.RoleType role) {
		log.debug(String.format("Reading a CoverImage for person (id = %s, role = %s)", new Object[] { personId, role }));
		Connection con = null;
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		try {
			con = DatabaseManager.getConnection();
			// Works in two steps. It first finds one role of this type for the person, which links
			// to a media item or a music album. It then looks up a cover through that link.
			ps1 = con.prepareStatement("SELECT media_item_id, music_album_id FROM person_role AS pr WHERE pr.person_id = ? AND pr.role_type = ? " + limitQuery(1));

			ps1.setLong(1, personId.longValue());
			ps1.setString(2, role.toString());

			ResultSet rs1 = ps1.executeQuery();
			if (!rs1.next()) {
				return null;
			}
			Long miId = JdbcUtils.getLongFromResultSet(rs1, "media_item_id");
			Long albId = JdbcUtils.getLongFromResultSet(rs1, "music_album_id");
			// A role row with neither link has nothing to look up, so the method returns null
			// instead of running a query with a null parameter.
			if ((miId == null) && (albId == null)) {
				return null;
			}
			// A media item link wins over an album link. For example, media_item_id 12 queries id
			// = 12 even when music_album_id is also set.
			String whereClause = miId != null ? " id = ?" : "album_id = ?";
			ps2 = con.prepareStatement("SELECT cover_image_id as ciid from media_item WHERE " + whereClause + " AND cover_image_id is not null");
			ps2.setLong(1, miId != null ? miId.longValue() : albId.longValue());

			ResultSet rs2 = ps2.executeQuery();
			// This query has no limit, so for an album only the first returned row is used.
			if (rs2.next()) {
				Long id = Long.valueOf(rs2.getLong("ciid"));
				return id;
			}
			return null;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read CoverImage for person id = %s", new Object[] { personId }), e);
		} finally {
			// ps2 is still null on the early returns above and is passed to closeStatement as
			// such.
			JdbcUtils.closeStatement(ps1);
			JdbcUtils.closeStatement(ps2);
			DatabaseManager.releaseConnection(con);
		}
	}

	public Long getCoverImageForRepository(Long repositoryId, MediaFileType fileType) {
		log.debug(String.format("Reading a CoverImage for repository (id = %s)", new Object[] { repositoryId }));
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = DatabaseManager.getConnection();
			// Only items in folders named "<virtual>" in the repository count, and the lowest
			// cover_image_id among them is chosen.
			ps = con.prepareStatement("SELECT mi.cover_image_id AS ciid from media_item as mi, folder as f WHERE mi.folder_id = f.id AND mi.file_type = ? AND f.name = ? AND mi.repository_id = ? and mi.cover_image_id IS NOT NULL ORDER BY mi.cover_image_id " + limitQuery(1));

			ps.setString(1, fileType.toString());
			ps.setString(2, "<virtual>");
			ps.setLong(3, repositoryId.longValue());

			ResultSet rs = ps.executeQuery();
			if (rs.next()) { Long id;
				id = Long.valueOf(rs.getLong("ciid"));
				return id;
			}
			return null;
		} catch (SQLException e) {
			throw new PersistenceException(String.format("Cannot read CoverImage for repository id = %s", new Object[] { repositoryId }), e);
		} finally {
			JdbcUtils.closeStatement(ps);
			DatabaseManager.releaseConnection(con);
		}
	}

	/**
	 * Advances the cursor itself, so callers must pass a result set that has not been moved yet.
	 * It reads only the first row and returns null for an empty result.
	 */
	protected CoverImage mapSingleResult(ResultSet rs) throws SQLException {
		if (rs.next()) {
			Long id = Long.valueOf(rs.getLong("id"));
			byte[] allBytesInBlob = JdbcUtils.convertBlob(rs.getBlob("image_data"));
			String mimeType = rs.getString("mime_type");
			// Per JDBC, getInt returns 0 for SQL NULL, so missing widths, heights and HD sizes
			// come back as 0 rather than null.
			Integer width = Integer.valueOf(rs.getInt("width"));
			Integer height = Integer.valueOf(rs.getInt("height"));

			byte[] allBytesInBlobHD = JdbcUtils.convertBlob(rs.getBlob("image_data_hd"));
			Integer widthHD = Integer.valueOf(rs.getInt("width_hd"));
			Integer heightHD = Integer.valueOf(rs.getInt("height_hd"));

			CoverImage coverImage = new CoverImage(allBytesInBlob, mimeType, width, height, allBytesInBlobHD, widthHD, heightHD);
			coverImage.setId(id);
			return coverImage;
		}

		return null;
	}
}
