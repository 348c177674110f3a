/*
 * Stores genres in the genre table and the links between genres and media items in genre_item,
 * using parameterized JDBC statements on connections borrowed from DatabaseManager. Most methods
 * follow the same path: get a connection, prepare and run a statement, turn rows into Genre
 * objects through mapSingleResult or mapResultSet and initGenre, and in a finally block close the
 * statement and release the connection. delete and the two remove methods instead pass their
 * statement to an anonymous JdbcExecutor subclass. Each SQLException is rethrown as
 * PersistenceException with the id or name involved, and listing and counting by file type share
 * the inherited series-filter fragment.
 */
package org.zensaria.library.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.JdbcExecutor;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Genre;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SQL fragments for series filtering and pagination used below come from the inherited helpers
 * seriesContentTypeCondition and paginationQuery, not from this class.
 */
public class GenreDAOImpl extends AbstractDao implements GenreDAO {

    private static final Logger log = LoggerFactory.getLogger(GenreDAOImpl.class);

    @Override
    public long create(Genre newInstance) throws InvalidArgumentException, PersistenceException {
        // A null genre or a name that ObjectValidator.isEmpty rejects never reaches the database
        // and ends in InvalidArgumentException instead.
        if (newInstance != null && !ObjectValidator.isEmpty(newInstance.getName())) {
            log.debug(String.format("Creating a new Genre (name = %s)", newInstance.getName()));
            Connection con = null;
            PreparedStatement ps = null;
            try {
                con = DatabaseManager.getConnection();
                ps = con.prepareStatement("INSERT INTO genre (name) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
                // The name is passed through JdbcUtils.trimToMaxLength with a limit of 128 before
                // binding, so the column receives at most that bound rather than the raw value.
                ps.setString(1, JdbcUtils.trimToMaxLength(newInstance.getName(), 128));
                ps.executeUpdate();
                // The return value is the key the database generated for the new row; the finally
                // block still runs after this return, so the statement and connection are released
                // on success as well as on failure.
                return JdbcUtils.retrieveGeneratedID(ps);
            } catch (SQLException e) {
                throw new PersistenceException(String.format("Cannot create Genre with name %s", newInstance.getName()),
                        e);
            } finally {
                JdbcUtils.closeStatement(ps);
                DatabaseManager.releaseConnection(con);
            }
        } else
            throw new InvalidArgumentException("Cannot create Genre. Required data is missing.");
    }

    @Override
    public void delete(final Long id) throws PersistenceException {
        log.debug(String.format("Deleting a Genre (id = %s)", id));
        try {
            // The anonymous executor's processStatement runs the DELETE itself and hands the
            // statement back, so the cleanup is left to JdbcExecutor.
            new JdbcExecutor<Integer>() {

                @Override
                protected PreparedStatement processStatement(Connection con) throws SQLException {
                    // Only the genre row is deleted here; rows in genre_item that point at this id
                    // are handled by removeMediaItemFromGenre and removeGenreFromMediaItem.
                    PreparedStatement ps = con.prepareStatement("DELETE FROM genre WHERE id = ?");
                    ps.setLong(1, id);
                    ps.executeUpdate();
                    return ps;
                }

            }.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete Genre with id = %s", id), e);
        }
    }

    @Override
    public Genre read(Long id) throws PersistenceException {
        log.debug(String.format("Reading a Genre (id = %s)", id));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT id, name FROM genre where id = ?");
            // setLong takes a primitive, so a null id fails with NullPointerException while
            // binding, and that exception is not caught as an SQLException.
            ps.setLong(1, id);
            ResultSet rs = ps.executeQuery();
            // Yields null when no row matches the id.
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Genre with id = %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void update(Genre transientObject) throws InvalidArgumentException, PersistenceException {
        // Every call fails, so a genre row keeps the name it was created with.
        throw new UnsupportedOperationException("Genre update is not supported");
    }

    @Override
    public Genre findGenreByName(String name) {
        log.debug(String.format("Reading a Genre (name = %s)", name));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // The match ignores case on both sides: the stored name goes through lower() and the
            // argument through localeSafeToLowercase, so "Rock" finds a row stored as "ROCK". When
            // several rows match, only the first row returned is mapped.
            ps = con.prepareStatement("SELECT id, name FROM genre where lower(name) = ?");
            ps.setString(1, StringUtils.localeSafeToLowercase(name));
            ResultSet rs = ps.executeQuery();
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Genre with name = %s", name), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int getNumberOfMediaItems(Long genreId) {
        log.debug(String.format("Getting number of media items for genre %s", genreId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // count() without GROUP BY yields one row even when the genre has no links, giving 0;
            // the rs.next() check below covers a result with no row at all.
            ps = con.prepareStatement("SELECT count(media_item_id) as items from genre_item WHERE genre_id = ?");
            ps.setLong(1, genreId);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return 0;
            }
            Integer count = rs.getInt("items");
            return count;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot get number of media items for genre: %s ", genreId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void removeMediaItemFromGenre(final Long mediaItemId) {
        try {
            new JdbcExecutor<Integer>() {

                @Override
                protected PreparedStatement processStatement(Connection con) throws SQLException {
                    // Removes the media item's links to all genres at once, unlike
                    // removeGenreFromMediaItem, which removes a single pair.
                    PreparedStatement ps = con.prepareStatement("DELETE FROM genre_item WHERE media_item_id = ?");
                    ps.setLong(1, mediaItemId);
                    ps.executeUpdate();
                    return ps;
                }

            }.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete MediaItem with id = %s from genre", mediaItemId),
                    e);
        }
    }

    @Override
    public void removeGenreFromMediaItem(final Long mediaItemId, final Long genreId) {
        try {
            new JdbcExecutor<Integer>() {

                @Override
                protected PreparedStatement processStatement(Connection con) throws SQLException {
                    // Both conditions must match, so only the link between this one media item and
                    // this one genre is removed.
                    PreparedStatement ps = con
                            .prepareStatement("DELETE FROM genre_item WHERE media_item_id = ? and genre_id = ?");
                    ps.setLong(1, mediaItemId);
                    ps.setLong(2, genreId);
                    ps.executeUpdate();
                    return ps;
                }

            }.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete MediaItem with id = %s from genre with id = %s",
                    mediaItemId, genreId), e);
        }
    }

    @Override
    public void addGenreItem(Long mediaItemId, Long genreId) {
        // Both ids are required; if either is null the method throws InvalidArgumentException
        // before any connection is taken.
        if (mediaItemId != null && genreId != null) {
            log.debug(String.format("Adding a new Media Item to Genre (media item = %s, genre = %s)", mediaItemId,
                    genreId));
            Connection con = null;
            PreparedStatement ps = null;
            try {
                con = DatabaseManager.getConnection();
                ps = con.prepareStatement("INSERT INTO genre_item (genre_id, media_item_id) VALUES (?,?)",
                        Statement.RETURN_GENERATED_KEYS);
                // The binding order follows the column list (genre_id, then media_item_id), which
                // is the reverse of the method's parameter order.
                ps.setLong(1, genreId);
                ps.setLong(2, mediaItemId);
                ps.executeUpdate();
            } catch (SQLException e) {
                throw new PersistenceException("Cannot create Genre Item", e);
            } finally {
                JdbcUtils.closeStatement(ps);
                DatabaseManager.releaseConnection(con);
            }
        } else
            throw new InvalidArgumentException("Cannot create Genre Item. Required data is missing.");
    }

    @Override
    public List<Genre> retrieveGenres(MediaFileType fileType, int startingIndex, int requestedCount,
            boolean filterOutSeries) {
        log.debug(String.format("Retrieving list of genres for %s (from=%s, count=%s)", fileType, startingIndex,
                requestedCount));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // DISTINCT keeps a genre linked to many items of the type to a single row. The series
            // condition is added before ORDER BY and the pagination after it, so a page is cut
            // from the list already sorted by lower-case name, where "alternative" comes before
            // "Blues".
            ps = con.prepareStatement(
                    new StringBuilder(
                            "SELECT DISTINCT(genre.id) as id, genre.name as name FROM genre, media_item, genre_item WHERE media_item.id = genre_item.media_item_id AND genre.id = genre_item.genre_id AND media_item.file_type = ? ")
                                    .append(seriesContentTypeCondition(filterOutSeries)).append("ORDER BY lower(genre.name) ")
                                    .append(paginationQuery(startingIndex, requestedCount)).toString());
            // The file type is matched by its toString() value; a null fileType throws
            // NullPointerException here rather than PersistenceException.
            ps.setString(1, fileType.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of genres for %s", fileType), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int getGenreCount(MediaFileType fileType, boolean filterOutSeries) {
        log.debug(String.format("Retrieving number of genres for %s", fileType));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // Counts distinct genre ids across the same media_item and genre_item join and series
            // condition used by retrieveGenres, so callers can get a total to go with its pages.
            ps = con.prepareStatement(
                    new StringBuilder(
                            "SELECT COUNT(DISTINCT(genre_item.genre_id)) as c FROM genre_item, media_item WHERE media_item.id = genre_item.media_item_id AND media_item.file_type = ?")
                                    .append(seriesContentTypeCondition(filterOutSeries)).toString());
            ps.setString(1, fileType.toString());
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return 0;
            }
            // The count comes from the alias c given in the query; it is boxed to Integer and then
            // unboxed on return.
            Integer count = rs.getInt("c");
            return count;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of genres for %s", fileType), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }

    }

    @Override
    public List<Genre> getGenresForMediaItem(Long mediaItemId) {
        log.debug(String.format("Retrieving list of genres for media item %s ", mediaItemId));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // There is no DISTINCT and no pagination here, so every linked genre of the item comes
            // back in one list, ordered by lower-case name.
            ps = con.prepareStatement(
                    "SELECT genre.id as id, genre.name as name FROM genre, genre_item WHERE genre.id = genre_item.genre_id AND genre_item.media_item_id = ? ORDER BY lower(genre.name) ");
            ps.setLong(1, mediaItemId);
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of genres for media item %s", mediaItemId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Only the first row is read; further rows in the result are ignored.
     */
    protected Genre mapSingleResult(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return initGenre(rs);
        } else {
            return null;
        }
    }

    protected List<Genre> mapResultSet(ResultSet rs) throws SQLException {
        // When there are no rows the result is an empty list, never null.
        List<Genre> result = new ArrayList<Genre>();
        while (rs.next()) {
            result.add(initGenre(rs));
        }
        return result;
    }

    private Genre initGenre(ResultSet rs) throws SQLException {
        // Columns are read by the labels id and name, which is why every query above aliases its
        // columns to exactly these names; getLong gives 0 for an SQL NULL.
        Long id = rs.getLong("id");
        String name = rs.getString("name");

        Genre genre = new Genre(name);
        genre.setId(id);
        return genre;
    }

}
