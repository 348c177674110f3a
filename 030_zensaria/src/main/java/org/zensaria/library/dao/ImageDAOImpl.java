/*
 * Stores image records as rows of the shared media_item table and reads them back as Image
 * entities, using plain JDBC. Every method borrows a connection from DatabaseManager, prepares one
 * statement, binds its values, and in a finally block closes the statement and then releases the
 * connection. The listing queries join fixed SQL to inherited fragments for the user table, the
 * user condition and pagination, and then pass the rows through mapResultSet or mapSingleResult to
 * initImage. Each listing has a count twin with the same WHERE clause, so a caller can size its
 * pages. Any SQLException is rethrown as a PersistenceException that keeps the cause.
 */
package org.zensaria.library.dao;

import static org.zensaria.util.JdbcUtils.closeStatement;
import static org.zensaria.util.JdbcUtils.getIntFromResultSet;
import static org.zensaria.util.JdbcUtils.getLongFromResultSet;
import static org.zensaria.util.JdbcUtils.retrieveGeneratedID;
import static org.zensaria.util.JdbcUtils.setIntValueOnStatement;
import static org.zensaria.util.JdbcUtils.setLongValueOnStatement;
import static org.zensaria.util.JdbcUtils.setStringValueOnStatement;
import static org.zensaria.util.JdbcUtils.setTimestampValueOnStatement;
import static org.zensaria.util.JdbcUtils.trimToMaxLength;
import static org.zensaria.util.ObjectValidator.isEmpty;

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
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.dlna.ImageContainer;
import org.zensaria.dlna.SamplingMode;
import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Image DAO over media_item, where images are the rows with file_type IMAGE. createSortName,
 * usersTable, userConditionForMediaItem, paginationQuery, printableUser and fetchCount are not
 * defined here and come from inherited code.
 */
public class ImageDAOImpl extends AbstractSortableItemDao implements ImageDAO {

    private static final Logger log = LoggerFactory.getLogger(ImageDAOImpl.class);

    /**
     * Inserts one image row and returns the id the database generates for it. Only a null argument
     * is rejected up front. A null container, or a null file size, throws NullPointerException
     * when it is unboxed or dereferenced, and that exception is not wrapped in
     * PersistenceException.
     */
    @Override
    public long create(Image newInstance) throws InvalidArgumentException, PersistenceException {
        if (newInstance == null) {
            throw new InvalidArgumentException("Cannot create Image. Required data is missing.");
        }
        log.debug(String.format("Creating a new Image (name = %s)", newInstance.getTitle()));
        // Both start as null so that the finally block can run no matter which step fails, even
        // when getConnection or prepareStatement throws.
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // RETURN_GENERATED_KEYS is requested so that retrieveGeneratedID can read the new
            // row's id after the insert. number_viewed is not in the column list, so a new row
            // gets whatever the table supplies for it.
            ps = con.prepareStatement(
                    "INSERT INTO media_item (file_type, title, file_size, file_name, folder_id,container, creation_date, description, sort_title, width, height, color_depth, cover_image_id, rotation, file_path, repository_id, subsampling, dirty) "
                            + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            // file_type is always set to IMAGE here, whatever the entity holds. Every listing and
            // count query below filters on this value.
            ps.setString(1, MediaFileType.IMAGE.toString());
            // The title is cut to MediaItem.TITLE_MAX_LENGTH. The sort title at parameter 9 is
            // built from the full title first and is cut after that, so both values fit the same
            // limit.
            ps.setString(2, trimToMaxLength(newInstance.getTitle(), MediaItem.TITLE_MAX_LENGTH));
            ps.setLong(3, newInstance.getFileSize());
            ps.setString(4, newInstance.getFileName());
            setLongValueOnStatement(ps, 5, newInstance.getFolderId());
            // The container is stored as its toString text, and initImage reads it back with
            // ImageContainer.valueOf. The round trip works only while toString returns the enum
            // constant's name.
            ps.setString(6, newInstance.getContainer().toString());
            setTimestampValueOnStatement(ps, 7, newInstance.getDate());
            setStringValueOnStatement(ps, 8, newInstance.getDescription());
            ps.setString(9, trimToMaxLength(createSortName(newInstance.getTitle()), MediaItem.TITLE_MAX_LENGTH));
            setIntValueOnStatement(ps, 10, newInstance.getWidth());
            setIntValueOnStatement(ps, 11, newInstance.getHeight());
            setIntValueOnStatement(ps, 12, newInstance.getColorDepth());
            setLongValueOnStatement(ps, 13, newInstance.getThumbnailId());
            setIntValueOnStatement(ps, 14, newInstance.getRotation());
            ps.setString(15, newInstance.getFilePath());
            setLongValueOnStatement(ps, 16, newInstance.getRepositoryId());
            // Chroma subsampling is optional. A null value is passed on as null rather than
            // dereferenced, and initImage maps a null column back to a null SamplingMode.
            setStringValueOnStatement(ps, 17,
                    newInstance.getChromaSubsampling() != null ? newInstance.getChromaSubsampling().toString() : null);
            // dirty is stored as 1 or 0. initImage reads it with getBoolean, which turns 1 into
            // true and 0 into false.
            ps.setInt(18, newInstance.isDirty() ? 1 : 0);
            ps.executeUpdate();
            // return generated id
            return retrieveGeneratedID(ps);
        } catch (SQLException e) {
            // PersistenceException is thrown from methods that do not declare it, such as the
            // listing methods, so it must be an unchecked exception. Callers are not forced by the
            // compiler to handle it.
            throw new PersistenceException(
                    String.format("Cannot create Image with name %s", newInstance.getTitle()), e);
        } finally {
            // The statement is closed before the connection goes back to DatabaseManager. Closing
            // the statement also closes any ResultSet it produced.
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Deletes by id only. There is no file_type filter, so any media_item row with this id is
     * removed, image or not. A missing id changes nothing and throws nothing. A null id throws
     * NullPointerException when it is unboxed.
     */
    @Override
    public void delete(Long id) throws PersistenceException {
        log.debug(String.format("Deleting an Image (id = %s)", id));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("DELETE FROM media_item WHERE id = ?");
            ps.setLong(1, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete Image with id = %s", id), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }

    }

    /**
     * Loads one row by id, or returns null when no row matches. Like delete, it does not filter on
     * file_type, so a row of another type with this id would also be mapped as an Image.
     */
    @Override
    public Image read(Long id) throws PersistenceException {
        log.debug(String.format("Reading an Image (id = %s)", id));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    "SELECT id, title, sort_title, file_size, file_name, folder_id, container, creation_date, description, width, height, color_depth, "
                            + "cover_image_id, number_viewed, rotation, dirty, file_path, repository_id, subsampling FROM media_item WHERE id = ?");
            ps.setLong(1, id);
            // The ResultSet is not closed here. closeStatement in the finally block ends it,
            // because a JDBC ResultSet closes with its statement.
            ResultSet rs = ps.executeQuery();
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Image with id = %s", id), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Rewrites every mapped column of an existing row. It needs an id, a non-empty title and file
     * name, a file size and a folder id, or it throws InvalidArgumentException before touching the
     * database. An id with no matching row updates nothing and does not fail.
     */
    @Override
    public void update(Image transientObject) throws InvalidArgumentException, PersistenceException {
        if (transientObject == null || transientObject.getId() == null || isEmpty(transientObject.getTitle()) || isEmpty(
                transientObject.getFileName()) || transientObject.getFileSize() == null || transientObject.getFolderId() == null) {
            throw new InvalidArgumentException("Cannot update Image. Required data is missing.");
        }
        log.debug(String.format("Updating Image (id = %s)", transientObject.getId()));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // number_viewed and file_type are not in the SET list, so an update never changes the
            // stored view count or the type.
            ps = con.prepareStatement(
                    "UPDATE media_item SET title = ?, file_size = ?, file_name = ?, folder_id = ?, container =?, creation_date = ?, description = ?, " +
                            "width = ?, height = ?, color_depth = ?, sort_title = ?, cover_image_id = ?, rotation = ?, file_path = ?, repository_id = ?, " +
                            "subsampling = ?, dirty = ? WHERE id = ?");
            ps.setString(1, trimToMaxLength(transientObject.getTitle(), MediaItem.TITLE_MAX_LENGTH));
            ps.setLong(2, transientObject.getFileSize());
            ps.setString(3, transientObject.getFileName());
            setLongValueOnStatement(ps, 4, transientObject.getFolderId());
            ps.setString(5, transientObject.getContainer().toString());
            setTimestampValueOnStatement(ps, 6, transientObject.getDate());
            setStringValueOnStatement(ps, 7, transientObject.getDescription());
            setIntValueOnStatement(ps, 8, transientObject.getWidth());
            setIntValueOnStatement(ps, 9, transientObject.getHeight());
            setIntValueOnStatement(ps, 10, transientObject.getColorDepth());
            // sort_title is recalculated from the title on every update. Any sort title set on the
            // entity, such as the one initImage loads, is ignored when saving.
            ps.setString(11, trimToMaxLength(createSortName(transientObject.getTitle()), MediaItem.TITLE_MAX_LENGTH));
            setLongValueOnStatement(ps, 12, transientObject.getThumbnailId());
            setIntValueOnStatement(ps, 13, transientObject.getRotation());
            ps.setString(14, transientObject.getFilePath());
            setLongValueOnStatement(ps, 15, transientObject.getRepositoryId());
            setStringValueOnStatement(ps, 16, transientObject.getChromaSubsampling() != null ? transientObject.getChromaSubsampling().toString() : null);
            ps.setInt(17, transientObject.isDirty() ? 1 : 0);
            // The id binds to the last placeholder because the WHERE clause comes after the 17 SET
            // values. Adding a column means renumbering every index from that point on.
            ps.setLong(18, transientObject.getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(
                    String.format("Cannot update Image with id %s", transientObject.getId()), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }

    }

    /**
     * Returns one page of the images in a folder, sorted by file name without regard to case. For
     * example, "a.jpg" comes before "B.jpg" even though uppercase sorts first in plain ASCII.
     */
    @Override
    public List<Image> retrieveImagesForFolder(Long folderId, Optional<User> user, int startingIndex,
            int requestedCount) {
        log.debug(String.format("Retrieving list of images for folder %s (from=%s, count=%s) [%s]", folderId, startingIndex, requestedCount, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // The query is assembled in the order SELECT, the user-table fragment after FROM,
            // fixed conditions, the user condition, ORDER BY, and pagination last. Pagination must
            // follow ORDER BY so that each page is cut from one stable order.
            StringBuilder query = new StringBuilder(
                    "SELECT media_item.id as id, title, sort_title, file_size, file_name, folder_id, container, creation_date, description, width, height, color_depth, ")
                    .append("cover_image_id, number_viewed, rotation, file_path, media_item.repository_id as repository_id, subsampling, dirty ").append("FROM media_item ")
                    .append(usersTable(user))
                    .append("WHERE file_type = ? ")
                    .append("AND folder_id = ? ").append(userConditionForMediaItem(user)).append("ORDER BY lower(file_name) ")
                    .append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(query.toString());
            // Only the two fixed placeholders are bound. Their indexes must match the order in
            // which they appear in the assembled text.
            ps.setString(1, MediaFileType.IMAGE.toString());
            ps.setLong(2, folderId);
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(
                    String.format("Cannot read list of images for folder %s", folderId), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the same rows that retrieveImagesForFolder pages through, using the same type, folder
     * and user filters but with no ordering or pagination.
     */
    @Override
    public int retrieveImagesForFolderCount(Long folderId, Optional<User> user) {
        log.debug(String.format("Retrieving number of images for folder %s [%s]", folderId, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user))
                    .append("WHERE file_type = ? AND folder_id = ?")
                    .append(userConditionForMediaItem(user));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ps.setLong(2, folderId);
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(
                    String.format("Cannot read number of images for folder %s", folderId), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns one page of the images in a playlist, in the order stored in p.item_order. The join
     * through playlist_item means an item listed twice in the playlist comes back twice.
     */
    @Override
    public List<Image> retrieveImagesForPlaylist(Long playlistId, Optional<User> user, int startingIndex,
            int requestedCount) {
        log.debug(String.format("Retrieving list of images for Playlist %s (from=%s, count=%s) [%s]", playlistId, startingIndex, requestedCount, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder(
                    "SELECT media_item.id as id, title, sort_title, file_size, file_name, folder_id, container, creation_date, description, width, height, color_depth, ")
                    .append("cover_image_id, number_viewed, rotation, file_path, media_item.repository_id as repository_id, subsampling, dirty ").append("FROM media_item, playlist_item p ")
                    .append(usersTable(user))
                    .append("WHERE p.media_item_id = media_item.id AND file_type = ? and p.playlist_id = ? ")
                    .append(userConditionForMediaItem(user)).append("ORDER BY p.item_order ")
                    .append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ps.setLong(2, playlistId);
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(
                    String.format("Cannot read list of images for playlist %s", playlistId), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the playlist's image rows through the same join and user filter as the listing, so a
     * repeated entry is counted once for each time it appears.
     */
    @Override
    public int retrieveImagesForPlaylistCount(Long playlistId, Optional<User> user) {
        log.debug(String.format("Retrieving number of images for playlist %s [%s]", playlistId, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder("SELECT count(media_item.id) as c FROM media_item, playlist_item p ").append(usersTable(user))
                    .append("WHERE p.media_item_id = media_item.id AND p.playlist_id = ? AND media_item.file_type = ?")
                    .append(userConditionForMediaItem(user));
            ps = con.prepareStatement(query.toString());
            // Here the playlist id is bound before the file type, the reverse of the listing
            // method, because this WHERE clause names p.playlist_id first. The indexes follow the
            // text, not the order of the method parameters.
            ps.setLong(1, playlistId);
            ps.setString(2, MediaFileType.IMAGE.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(
                    String.format("Cannot read number of images for playlist %s", playlistId), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns one page of the distinct creation years among the images the user can see, newest
     * first. For example, images from 2019, 2021 and 2021 give [2021, 2019].
     */
    @Override
    public List<Integer> retrieveImagesCreationYears(Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of images' years (from=%s, count=%s) [%s]", startingIndex, requestedCount, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            List<Integer> years = new ArrayList<>();
            StringBuilder query = new StringBuilder("SELECT distinct YEAR(creation_date) as creation_year ").append("FROM media_item ").append(usersTable(user))
                    .append("WHERE file_type = ? ")
                    .append(userConditionForMediaItem(user))
                    .append("ORDER BY creation_year desc ")
                    .append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ResultSet rs = ps.executeQuery();
            // A row with a null creation_date gives a NULL year, and getInt reports NULL as 0. In
            // that case a 0 can appear in the list.
            while (rs.next()) {
                years.add(rs.getInt("creation_year"));
            }
            return years;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of images' years", e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the distinct creation years under the same type and user filters as
     * retrieveImagesCreationYears.
     */
    @Override
    public int retrieveImagesCreationYearsCount(Optional<User> user) {
        log.debug(String.format("Retrieving number of images' years [%s]", printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder("SELECT count(distinct YEAR(creation_date)) as c ")
                    .append("FROM media_item ").append(usersTable(user)).append("WHERE file_type = ?")
                    .append(userConditionForMediaItem(user));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of images' years", e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns one page of the images created in the given year, sorted by creation date and then
     * by sort title without regard to case. Two images with the same timestamp are ordered by
     * their lowercased sort title.
     */
    @Override
    public List<Image> retrieveImagesForYear(Integer year, Optional<User> user, int startingIndex,
            int requestedCount) {
        log.debug(String.format("Retrieving list of images for year %s (from=%s, count=%s) [%s]", year, startingIndex, requestedCount, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder(
                    "SELECT media_item.id as id, title, sort_title, file_size, file_name, folder_id, container, creation_date, description, width, height, color_depth, ")
                    .append("cover_image_id, number_viewed, rotation, file_path, media_item.repository_id as repository_id, subsampling, dirty ").append("FROM media_item ")
                    .append(usersTable(user))
                    .append("WHERE file_type = ? and YEAR(creation_date) = ? ")
                    .append(userConditionForMediaItem(user))
                    .append("ORDER BY creation_date, lower(sort_title) ")
                    .append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            // setInt unboxes the year, so a null year throws NullPointerException here, before the
            // query runs.
            ps.setInt(2, year);
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of images for year %s", year),
                    e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the images for one year with the same filter as retrieveImagesForYear. The lowercase
     * year() call is the same SQL function as YEAR(), because SQL function names are not
     * case-sensitive.
     */
    @Override
    public int retrieveImagesForYearCount(Integer year, Optional<User> user) {
        log.debug(String.format("Retrieving number of images for year %s [%s]", year, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user))
                    .append("WHERE file_type = ? and year(creation_date) = ?")
                    .append(userConditionForMediaItem(user));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ps.setInt(2, year);
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of images for year %s", year),
                    e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns one page of the distinct months, as numbers, in which images were created during the
     * given year, in ascending order. For example, images from March, January and March give [1,
     * 3].
     */
    @Override
    public List<Integer> retrieveImagesCreationMonths(Integer year, Optional<User> user, int startingIndex,
            int requestedCount) {
        log.debug(String.format("Retrieving list of creation date months for year %s (from=%s, count=%s) [%s]", 
                year, startingIndex, requestedCount, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            List<Integer> months = new ArrayList<>();
            StringBuilder query = new StringBuilder("SELECT distinct MONTH(creation_date) as creation_month ").append("FROM media_item ").append(usersTable(user))
                    .append("WHERE file_type = ? and YEAR(creation_date) = ? ")
                    .append(userConditionForMediaItem(user))
                    .append("ORDER BY creation_month ")
                    .append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ps.setInt(2, year);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                months.add(rs.getInt("creation_month"));
            }
            return months;
        } catch (SQLException e) {
            throw new PersistenceException(
                    String.format("Cannot read list of creation date months for year %s", year), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the distinct creation months within the year under the same type and user filters as
     * retrieveImagesCreationMonths.
     */
    @Override
    public int retrieveImagesCreationMonthsCount(Integer year, Optional<User> user) {
        log.debug(String.format("Retrieving number of  creation date months for year %s [%s]", year, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder("SELECT count(distinct MONTH(creation_date)) as c FROM media_item ").append(usersTable(user))
                    .append("WHERE file_type = ? and year(creation_date) = ?").append(userConditionForMediaItem(user));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ps.setInt(2, year);
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format(
                    "Cannot read number of creation date months for year %s", year), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns one page of the images created in a given month of a given year, sorted the same way
     * as retrieveImagesForYear. The month comes first in the signature but binds to the third
     * placeholder. For month 7 and year 2020, the query tests YEAR = 2020 and MONTH = 7.
     */
    @Override
    public List<Image> retrieveImagesForMonthOfYear(Integer month, Integer year, Optional<User> user, int startingIndex,
            int requestedCount) {
        log.debug(String.format("Retrieving list of images for year %s and month %s (from=%s, count=%s) [%s]", year, 
                month, startingIndex, requestedCount, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder(
                    "SELECT media_item.id as id, title, sort_title, file_size, file_name, folder_id, container, creation_date, description, width, height, color_depth, ")
                    .append("cover_image_id, number_viewed, rotation, file_path, media_item.repository_id as repository_id, subsampling, dirty ").append("FROM media_item ")
                    .append(usersTable(user))
                    .append("WHERE file_type = ? and YEAR(creation_date) = ? and MONTH(creation_date) = ? ")
                    .append(userConditionForMediaItem(user))
                    .append("ORDER BY creation_date, lower(sort_title) ")
                    .append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ps.setInt(2, year);
            ps.setInt(3, month);
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of images for year %s and month %s", year, month),
                    e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the images for one month of one year. The parameters bind in the same way as in the
     * listing: year to index 2 and month to index 3, even though month is the first argument.
     */
    @Override
    public int retrieveImagesForMonthOfYearCount(Integer month, Integer year, Optional<User> user) {
        log.debug(String.format("Retrieving number of images for year %s and month %s [%s]", year, month, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user))
                    .append("WHERE file_type = ? and year(creation_date) = ? and month(creation_date) = ?")
                    .append(userConditionForMediaItem(user));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ps.setInt(2, year);
            ps.setInt(3, month);
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(
                    String.format("Cannot read number of images for year %s and month %s", year, month), e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns one page of all the images the user can see, sorted by creation date and then by
     * file name without regard to case. This is the only listing without a folder, playlist or
     * date filter.
     */
    @Override
    public List<Image> retrieveAllImages(Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of all images (from=%s, count=%s) [%s]", startingIndex, requestedCount, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder(
                    "SELECT media_item.id as id, title, sort_title, file_size, file_name, folder_id, container, creation_date, description, width, height, color_depth, ")
                    .append("cover_image_id, number_viewed, rotation, file_path, media_item.repository_id as repository_id, subsampling, dirty ").append("FROM media_item ")
                    .append(usersTable(user))
                    .append("WHERE file_type = ? ")
                    .append(userConditionForMediaItem(user)).append("ORDER BY creation_date, lower(file_name) ")
                    .append(paginationQuery(startingIndex, requestedCount));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of all images", e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts every image row under the file type and user filter that retrieveAllImages uses.
     */
    @Override
    public int retrieveAllImagesCount(Optional<User> user) {
        log.debug(String.format("Retrieving number of all images [%s]", printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            StringBuilder query = new StringBuilder("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user))
                    .append("WHERE file_type = ?").append(userConditionForMediaItem(user));
            ps = con.prepareStatement(query.toString());
            ps.setString(1, MediaFileType.IMAGE.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of all images", e);
        } finally {
            closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Moves the cursor once and maps only the first row. Any further rows are ignored, and an
     * empty result gives null instead of an exception.
     */
    protected Image mapSingleResult(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return initImage(rs);
        } else {
            return null;
        }
    }

    /**
     * Maps every remaining row in cursor order, so the list keeps the ORDER BY of the query. An
     * empty result gives an empty list, never null.
     */
    protected List<Image> mapResultSet(ResultSet rs) throws SQLException {
        List<Image> result = new ArrayList<>();
        while (rs.next()) {
            result.add(initImage(rs));
        }
        return result;
    }

    /**
     * Builds an Image from the current row using column labels. It works only for queries that
     * select every label read here. The listing queries alias media_item.id and repository_id so
     * that the labels stay plain even with a join.
     */
    private Image initImage(ResultSet rs) throws SQLException {
        Long id = rs.getLong("id");
        String title = rs.getString("title");
        String sortTitle = rs.getString("sort_title");
        // file_size and cover_image_id are read through the helper instead of getLong, unlike id,
        // folder_id and repository_id. Plain getLong returns 0 for a SQL NULL, so those three can
        // never come back as null.
        Long fileSize = getLongFromResultSet(rs, "file_size");
        String fileName = rs.getString("file_name");
        String filePath = rs.getString("file_path");
        Long folderId = rs.getLong("folder_id");
        Long repositoryId = rs.getLong("repository_id");
        // getString runs twice on the column, once for the null check and once for the conversion.
        // valueOf throws IllegalArgumentException for text that does not match an ImageContainer
        // constant name.
        ImageContainer container = rs.getString("container") != null ? ImageContainer.valueOf(rs.getString("container")) : null;
        Date date = rs.getTimestamp("creation_date");
        String description = rs.getString("description");
        Integer width = getIntFromResultSet(rs, "width");
        Integer height = getIntFromResultSet(rs, "height");
        Integer colorDepth = getIntFromResultSet(rs, "color_depth");
        Long thumbnailId = getLongFromResultSet(rs, "cover_image_id");
        // getInt returns 0 for NULL, so a row with no recorded view count or rotation loads as 0,
        // not as null.
        Integer numberViewed = rs.getInt("number_viewed");
        Integer rotation = rs.getInt("rotation");
        SamplingMode chromaSubsampling = rs.getString("subsampling") != null ? SamplingMode.valueOf(rs.getString("subsampling")) : null;
        boolean dirty = rs.getBoolean("dirty");
        // The constructor takes the core fields, and the setters then fill in the rest. The sort
        // title loaded here is kept only in memory, because update rebuilds it from the title.
        Image image = new Image(title, container, fileName, filePath, fileSize, folderId, repositoryId, date);
        image.setId(id);
        image.setSortTitle(sortTitle);
        image.setDescription(description);
        image.setWidth(width);
        image.setHeight(height);
        image.setColorDepth(colorDepth);
        image.setThumbnailId(thumbnailId);
        image.setNumberViewed(numberViewed);
        image.setRotation(rotation);
        image.setChromaSubsampling(chromaSubsampling);
        image.setDirty(dirty);
        return image;
    }

}
