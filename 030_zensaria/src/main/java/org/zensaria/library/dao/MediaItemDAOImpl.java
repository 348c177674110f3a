/*
 * JDBC data access for media_item rows and for the per-user rows in play_history. Each query
 * method takes a connection from DatabaseManager and binds its values into a prepared statement.
 * In its finally block it closes every statement it opened and releases the connection, and it
 * wraps any SQLException in a PersistenceException. Read queries select the same fifteen columns
 * and hand the ResultSet to mapSingleResult or mapResultSet, which build each MediaItem through
 * initMediaItem. Path lookups compare against lc_file_path with a lowercased argument when
 * Platform.isWindows() is true. When a User is given, bookmarks and last-viewed times go to
 * play_history; otherwise they are written to columns of media_item itself.
 */
package org.zensaria.library.dao;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.FileUtils;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaItemDAOImpl extends AbstractAccessibleDao implements MediaItemDAO {
    private static final Logger log = LoggerFactory.getLogger(MediaItemDAOImpl.class);

    @Override
    public boolean isMediaItemPresent(String mediaFilePath) {
        // A null path is rejected here because getMediaItem would call toLowerCase on it on
        // Windows and fail with a NullPointerException instead of this clearer error.
        if (mediaFilePath == null)
            throw new InvalidArgumentException("Cannot check item presence. Required data is missing.");

        log.debug(String.format("Checking if DB already contains media item %s", mediaFilePath));
        // The case flag comes from the platform, so on Windows "C:\Music\A.mp3" and
        // "c:\music\a.mp3" count as the same item. Any non-null result means present.
        MediaItem mi = getMediaItem(mediaFilePath, Platform.isWindows());
        if (mi != null) {
            log.debug(String.format("Media item %s already exists in DB", mediaFilePath));
            return true;
        } else {
            log.debug(String.format("Media item %s doesn't exist in DB yet", mediaFilePath));
        }
        return false;
    }

    @Override
    public MediaItem getMediaItem(String filePath, boolean ignoreCase) {
        log.debug(String.format("Looking up a media item for file path: %s, ignore case: %s", filePath, ignoreCase));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            // Only the column name is spliced into the SQL text. The path itself is always bound
            // as a parameter, and in case-insensitive mode it is lowercased below so it can be
            // compared with lc_file_path.
            ps = con.prepareStatement("SELECT id, title, sort_title, file_size, file_name, file_path, folder_id, creation_date, description, file_type, number_viewed, " +
                    "dirty, bookmark, cover_image_id, repository_id FROM media_item WHERE " + (ignoreCase ? "lc_file_path = ?" : "file_path = ?"));
            ps.setString(1, (ignoreCase ? filePath.toLowerCase() : filePath));

            ResultSet rs = ps.executeQuery();
            // If several rows share the path, only the first row the database returns is mapped.
            // No match yields null.
            return mapSingleResult(rs);

        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot find media item by file path: %s ", filePath), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MediaItem> getMediaItemsInFolder(String folderPath) {
        log.debug(String.format("Looking up media items for folder path: %s", folderPath));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            // The lowercasing happens before normalization, so the normalized prefix and the
            // lc_file_path column are compared in the same case.
            boolean ignoreCase = Platform.isWindows();
            String path = (ignoreCase ? folderPath.toLowerCase() : folderPath);
            String normalizedPath = FileUtils.normalizeFolderPath(path, true);
            con = DatabaseManager.getConnection();

            // This is a prefix match: the normalized path's length is written into the SQL as a
            // literal, and the first that many characters of each stored path are compared with
            // it. For example, a normalized "/music/" of length 7 matches "/music/a.mp3" and also
            // "/music/rock/b.mp3", so items in subfolders are returned too.
            ps = con.prepareStatement("SELECT id, title, sort_title, file_size, file_name, file_path, folder_id, creation_date, description, file_type, number_viewed, " +
                    "dirty, bookmark, cover_image_id, repository_id FROM media_item WHERE SUBSTR(" + (ignoreCase ? "lc_file_path" : "file_path") + ",1,"
                    + normalizedPath.length() + ") = ?");
            ps.setString(1, normalizedPath);

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);

        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot find media items by folder path: %s ", folderPath), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public MediaItem read(Long id) {
        log.debug(String.format("Reading a MediaItem (id = %s)", id));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement("SELECT id, title, sort_title, file_size, file_name, file_path, folder_id, creation_date, description, file_type, number_viewed, " +
                    "dirty, bookmark, cover_image_id, repository_id FROM media_item where id = ?");
            // setLong takes a primitive, so a null id fails on unboxing before any query runs.
            ps.setLong(1, id);

            ResultSet rs = ps.executeQuery();
            return mapSingleResult(rs);

        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read MediaItem with id = %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public File getFile(Long mediaItemId) {
        log.debug(String.format("Getting file of media item %s", mediaItemId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            // Only the stored path is read. The File is built from it without checking that it
            // exists on disk, and a missing id returns null rather than throwing.
            ps = con.prepareStatement("SELECT media_item.file_path as file_path FROM media_item WHERE  media_item.id = ?");
            ps.setLong(1, mediaItemId);

            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return new File(rs.getString("file_path"));
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot get file of media item: %s ", mediaItemId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }

    }

    @Override
    public List<MediaItem> getMediaItemsInRepository(Long repositoryId) {
        log.debug(String.format("Reading MediaItems for Repository (id = %s)", repositoryId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement("SELECT media_item.id as id, title, sort_title, file_size, file_name, file_path, folder_id, creation_date, description, "
                    + "file_type, number_viewed, dirty, bookmark, cover_image_id, repository_id FROM media_item where repository_id = ?");
            ps.setLong(1, repositoryId);

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);

        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read MediaItems for Repository with id = %s", repositoryId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MediaItem> getMediaItemsInRepository(Long repositoryId, MediaFileType fileType) {
        log.debug(String.format("Reading MediaItems (%s) for Repository (id = %s)", fileType, repositoryId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement("SELECT media_item.id as id, title, sort_title, file_size, file_name, file_path, folder_id, creation_date, description, "
                    + "file_type, number_viewed, dirty, bookmark, cover_image_id, repository_id FROM media_item where repository_id = ? and file_type = ?");
            ps.setLong(1, repositoryId);
            // The type is matched against file_type by its toString form. A null fileType fails
            // here with a NullPointerException, not an InvalidArgumentException.
            ps.setString(2, fileType.toString());

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);

        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read MediaItems (%s) for Repository with id = %s", fileType, repositoryId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void markMediaItemAsDirty(Long mediaItemId) {
        if (mediaItemId == null)
            throw new InvalidArgumentException("Cannot mark MediaItem as dirty. Required data is missing.");
        log.debug(String.format("Marking MediaItem (id = %s) as dirty", mediaItemId));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            // The flag set here is what getDirtyMediaItemsInRepository filters on with dirty = 1.
            // No method in this class sets it back to 0.
            ps = con.prepareStatement("UPDATE media_item SET dirty = 1 WHERE id = ?");
            ps.setLong(1, mediaItemId);

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot mark MediaItem %s as dirty", mediaItemId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void markMediaItemsAsDirty(MediaFileType fileType) {
        if (fileType == null) {
            throw new InvalidArgumentException("Cannot mark MediaItems as dirty. Required data is missing.");
        }

        log.debug(String.format("Marking MediaItems (type = %s) as dirty", fileType));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            // Every item of the type is flagged, in all repositories at once.
            ps = con.prepareStatement("UPDATE media_item SET dirty = 1 WHERE file_type = ?");
            ps.setString(1, fileType.toString());

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot mark MediaItems of type %s as dirty", fileType), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void setMediaItemBookmark(Long mediaItemId, Integer seconds, Optional<User> user) {
        // Both values are required because they are bound as primitive long and int. The Optional
        // itself must not be null, since isPresent is called on it.
        if ((mediaItemId == null) || (seconds == null))
            throw new InvalidArgumentException("Cannot set MediaItem bookmark. Required data is missing.");

        log.debug(String.format("Bookmarking MediaItem (id = %s) at %s seconds [%s]", mediaItemId, seconds, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        PreparedStatement ps2 = null;
        try {
            con = DatabaseManager.getConnection();

            if (user.isPresent()) {
                // with user support play history is kept in a different table
                ps2 = con.prepareStatement(
                        "SELECT last_viewed_date, bookmark FROM play_history WHERE media_item_id = ? AND user_id = ?",
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                ps2.setLong(1, mediaItemId);
                ps2.setLong(2, user.get().getId());
                ResultSet rs = ps2.executeQuery();
                // update the history
                if (rs.next()) {
                    // Column 2 is bookmark in the select list. The row's last_viewed_date is left
                    // as it was.
                    rs.updateInt(2, seconds);
                    rs.updateRow();
                } else {
                    // insert row if not yet there
                    ps = con.prepareStatement("INSERT INTO play_history(media_item_id, user_id, bookmark) VALUES (?,?,?)");
                    ps.setLong(1, mediaItemId);
                    ps.setLong(2, user.get().getId());
                    JdbcUtils.setIntValueOnStatement(ps, 3, seconds);
                    ps.executeUpdate();
                }
            } else {
                // Without a user the bookmark lives on the media_item row itself, so it is shared
                // by everyone.
                ps = con.prepareStatement("UPDATE media_item SET bookmark = ? WHERE id = ?");
                ps.setInt(1, seconds);
                ps.setLong(2, mediaItemId);

                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot set bookmark for MediaItem %s", mediaItemId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            JdbcUtils.closeStatement(ps2);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MediaItem> getDirtyMediaItemsInRepository(Long repositoryId) {
        log.debug(String.format("Reading dirty MediaItems for Repository (id = %s)", repositoryId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement("SELECT media_item.id as id, title, sort_title, file_size, file_name, file_path, folder_id, creation_date, description, "
                    + "file_type, number_viewed, dirty, bookmark, cover_image_id, repository_id FROM media_item "
                    + "where media_item.repository_id = ? and media_item.dirty = 1");
            // Only rows with dirty = 1 in the given repository are returned, and an empty list
            // means nothing is pending.
            ps.setLong(1, repositoryId);

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);

        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read dirty MediaItems for Repository with id = %s", repositoryId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MediaItem> getMediaItems(List<Long> mediaItemIds) {
        log.debug("Reading MediaItems for list of ids");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement("SELECT media_item.id as id, title, sort_title, file_size, file_name, file_path, folder_id, creation_date, description, "
                    + "file_type, number_viewed, dirty, bookmark, cover_image_id, repository_id FROM media_item "
                    + "where media_item.id IN (" + JdbcUtils.createInClause(mediaItemIds.size()) + ")");
            for (int i = 1; i <= mediaItemIds.size(); i++) {
                ps.setLong(i, mediaItemIds.get(i - 1));
            }

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);

        } catch (SQLException e) {
            throw new PersistenceException("Cannot read MediaItems for a list of ids", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void markMediaItemAsRead(Long mediaItemId, Optional<User> user) {
        if (mediaItemId == null)
            throw new InvalidArgumentException("Cannot mark MediaItem as read. Required data is missing.");
        log.debug(String.format("Marking MediaItem (id = %s) as read [%s]", mediaItemId, printableUser(user)));

        Connection con = null;
        PreparedStatement ps = null;
        PreparedStatement ps2 = null;
        PreparedStatement ps3 = null;
        try {
            con = DatabaseManager.getConnection();

            // With a user, the view count is still raised on media_item for everyone, while the
            // last-viewed time is kept per user in play_history.
            if (user.isPresent()) {
                ps = con.prepareStatement("UPDATE media_item SET number_viewed = (number_viewed + 1) WHERE id = ?");
                ps.setLong(1, mediaItemId);
                ps.executeUpdate();

                // with user support play history is kept in a different table
                ps2 = con.prepareStatement(
                        "SELECT last_viewed_date, bookmark FROM play_history WHERE media_item_id = ? AND user_id = ?",
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                ps2.setLong(1, mediaItemId);
                ps2.setLong(2, user.get().getId());
                ResultSet rs = ps2.executeQuery();
                // update the history
                if (rs.next()) {
                    // Column 1 is last_viewed_date. The row's bookmark is kept, so a stored resume
                    // position survives being marked as read.
                    rs.updateTimestamp(1, Timestamp.from(Instant.now()));
                    rs.updateRow();
                } else {
                    // insert row if not yet there
                    ps3 = con.prepareStatement("INSERT INTO play_history(media_item_id, user_id, last_viewed_date) VALUES (?,?,?)");
                    ps3.setLong(1, mediaItemId);
                    ps3.setLong(2, user.get().getId());
                    JdbcUtils.setTimestampValueOnStatement(ps3, 3, Date.from(Instant.now()));
                    ps3.executeUpdate();
                }
            } else {
                // The value of currentTimestamp() is spliced into the SQL text as the timestamp
                // expression. The counter is incremented inside the database, so the value already
                // stored is never read first.
                ps = con.prepareStatement("UPDATE media_item SET last_viewed_date = " + currentTimestamp() + ", number_viewed = (number_viewed + 1) WHERE id = ?");
                ps.setLong(1, mediaItemId);
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot mark MediaItem %s as read", mediaItemId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            JdbcUtils.closeStatement(ps2);
            JdbcUtils.closeStatement(ps3);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public Map<MediaFileType, Integer> getMediaItemCounts() {
        log.debug("Getting counts of media items by type");

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            // Types with no items produce no group and are therefore missing from the map, so
            // callers have to treat a missing key as zero.
            ps = con.prepareStatement("SELECT count(*) AS c, file_type FROM media_item GROUP BY file_type");
            ResultSet rs = ps.executeQuery();
            Map<MediaFileType, Integer> counts = new HashMap<>();
            while (rs.next()) {
                // valueOf throws IllegalArgumentException if a stored type name has no matching
                // enum constant, and that exception is not wrapped in PersistenceException.
                MediaFileType fileType = MediaFileType.valueOf(rs.getString("file_type"));
                Integer count = rs.getInt("c");
                counts.put(fileType, count);
            }

            return counts;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot get counts of media items by type", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void cleanPlayHistory(Long mediaItemId) throws PersistenceException {
        log.debug(String.format("Deleting play history for media item (id = %s)", mediaItemId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            // This deletes the history rows of every user for the item, while the media_item row's
            // own bookmark and counters stay unchanged.
            ps = con.prepareStatement("DELETE FROM play_history WHERE media_item_id = ?");
            ps.setLong(1, mediaItemId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format( "Cannot delete play history for media item with id = %s", mediaItemId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * This advances the cursor once, so only the first row is mapped and any further rows are
     * ignored.
     */
    protected MediaItem mapSingleResult(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return initMediaItem(rs);
        }

        return null;
    }

    /**
     * The result is an empty list when there are no rows, never null.
     */
    protected List<MediaItem> mapResultSet(ResultSet rs) throws SQLException {
        List<MediaItem> result = new ArrayList<>();
        while (rs.next()) {
            result.add(initMediaItem(rs));
        }
        return result;
    }

    /**
     * getLong and getInt return 0 for SQL NULL. So folder_id, repository_id,
     * number_viewed and bookmark come back as 0 when the column is empty. file_size and
     * cover_image_id are read through the JdbcUtils helper instead.
     */
    private MediaItem initMediaItem(ResultSet rs) throws SQLException {
        Long id = rs.getLong("id");
        String title = rs.getString("title");
        String sortTitle = rs.getString("sort_title");
        Long fileSize = JdbcUtils.getLongFromResultSet(rs, "file_size");
        String fileName = rs.getString("file_name");
        String filePath = rs.getString("file_path");
        Long folderId = rs.getLong("folder_id");
        Long repositoryId = rs.getLong("repository_id");
        Date date = rs.getTimestamp("creation_date");
        String description = rs.getString("description");
        Integer numberViewed = rs.getInt("number_viewed");
        Integer bookmark = rs.getInt("bookmark");
        Long coverImageId = JdbcUtils.getLongFromResultSet(rs, "cover_image_id");
        boolean dirty = rs.getBoolean("dirty");
        // A null file_type makes valueOf throw NullPointerException, and an unknown name makes it
        // throw IllegalArgumentException, so the whole read fails rather than skipping the row.
        MediaFileType fileType = MediaFileType.valueOf(rs.getString("file_type"));

        // The constructor takes the core file fields. The rest are set afterwards, and
        // cover_image_id is stored as the item's thumbnail id.
        MediaItem item = new MediaItem(title, fileName, filePath, fileSize, folderId, repositoryId, date, fileType);
        item.setId(id);
        item.setDescription(description);
        item.setSortTitle(sortTitle);
        item.setDirty(dirty);
        item.setNumberViewed(numberViewed);
        item.setBookmark(bookmark);
        item.setThumbnailId(coverImageId);

        return item;
    }

}
