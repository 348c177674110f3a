/*
 * Reads and writes series rows over JDBC, and answers queries that list series, their seasons and
 * their episode counts, optionally narrowed to one user. Each method takes its own connection from
 * DatabaseManager. In a finally block it closes its statement and then releases the connection;
 * delete hands that work to a JdbcExecutor instead. SQL failures are rethrown as the unchecked
 * PersistenceException. Sorting, pagination and the per-user SQL fragments come from inherited
 * helpers, and rows become entities through mapSingleResult, mapResultSet and initSeries.
 */
package org.zensaria.library.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.JdbcExecutor;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Series;
import org.zensaria.library.entities.User;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeriesDAOImpl extends AbstractSortableItemDao implements SeriesDAO {
    private static final Logger log = LoggerFactory.getLogger(SeriesDAOImpl.class);

    @Override
    public long create(Series newInstance) throws InvalidArgumentException {
        // Only the title is required, and a null or empty title is rejected before any connection
        // is taken; the thumbnail id may be absent.
        if (newInstance == null || ObjectValidator.isEmpty(newInstance.getTitle())) {
            throw new InvalidArgumentException("Cannot create Series. Required data is missing.");
        }
        log.debug(String.format("Creating a new Series (title = %s)", newInstance.getTitle()));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // RETURN_GENERATED_KEYS is what lets retrieveGeneratedID read the id the database
            // assigned to the new row after the insert.
            ps = con.prepareStatement("INSERT INTO series (title,sort_title,cover_image_id) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, newInstance.getTitle());
            // sort_title is never taken from the entity; it is always recomputed from the title by
            // the inherited createSortName, and update does the same, so the two columns stay in
            // step.
            ps.setString(2, createSortName(newInstance.getTitle()));
            // The entity's thumbnail id is stored in cover_image_id. It is a Long that may be
            // null, which ps.setLong cannot take because it needs a primitive long.
            JdbcUtils.setLongValueOnStatement(ps, 3, newInstance.getThumbnailId());
            ps.executeUpdate();
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot create Series with title %s", newInstance.getTitle()), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void delete(Long id) {
        log.debug(String.format("Deleting a Series (id = %s)", id));
        try {
            // The anonymous JdbcExecutor supplies the connection to processStatement and gets the
            // executed statement back; deleting an id that has no row simply removes nothing.
            new JdbcExecutor<Integer>() {
                @Override
                protected PreparedStatement processStatement(Connection con) throws SQLException {
                    PreparedStatement ps = con.prepareStatement("DELETE FROM series WHERE id = ?");
                    ps.setLong(1, id);
                    ps.executeUpdate();
                    return ps;
                }
            }.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete Series with id = %s", id), e);
        }
    }

    @Override
    public Series read(Long id) {
        log.debug(String.format("Reading a Series (id = %s)", id));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT id, title, sort_title, cover_image_id FROM series WHERE id = ?");
            ps.setLong(1, id);
            ResultSet rs = ps.executeQuery();
            // mapSingleResult returns null when the id matches no row, so a missing series reaches
            // the caller as null rather than as an exception. Closing the statement in finally
            // also closes this ResultSet, as JDBC specifies.
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Series with id = %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void update(Series transientObject) throws InvalidArgumentException {
        // A null entity, id or title is rejected; an empty title passes this check.
        if (transientObject == null || transientObject.getId() == null || transientObject.getTitle() == null) {
            throw new InvalidArgumentException("Cannot update Series. Required data is missing.");
        }
        log.debug(String.format("Updating Setries (id = %s)", transientObject.getId()));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("UPDATE series SET title = ?, sort_title = ?, cover_image_id = ? WHERE id = ?");
            ps.setString(1, transientObject.getTitle());
            // The sort title is recomputed on every update, so renaming a series also moves it in
            // the retrieveSeries ordering.
            ps.setString(2, createSortName(transientObject.getTitle()));
            JdbcUtils.setLongValueOnStatement(ps, 3, transientObject.getThumbnailId());
            ps.setLong(4, transientObject.getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot update Series with id %s", transientObject.getId()), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }

    }

    @Override
    public Series findSeriesByName(String name) {
        log.debug(String.format("Reading a Series (name = %s)", name));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // Both sides are lowered, so letter case is ignored: a stored 'Sea Tales' is found by
            // 'sea tales' or 'SEA TALES'. If several titles lower to the same text, only the first
            // row returned is used.
            ps = con.prepareStatement("SELECT id, title, sort_title, cover_image_id FROM series where lower(title) = ?");
            ps.setString(1, StringUtils.localeSafeToLowercase(name));
            ResultSet rs = ps.executeQuery();
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Series with name = %s", name), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int getNumberOfEpisodes(Long seriesId) {
        log.debug(String.format("Getting number of episodes for series %s", seriesId));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // Every media_item row pointing at the series counts as one episode, whatever its
            // season; COUNT gives 0, not an empty result, for a series with no items.
            ps = con.prepareStatement("SELECT count(media_item.id) as episodes from media_item " + "WHERE media_item.series_id = ?");
            ps.setLong(1, seriesId);
            return fetchCount(ps, "episodes");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot get number of episodes for series: %s ", seriesId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }

    }

    @Override
    public List<Series> retrieveSeries(int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of series (from=%s, count=%s)", startingIndex, requestedCount));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // Ordering by lower(sort_title) makes the listing ignore case. The page window is
            // appended as text by paginationQuery, and no parameters are bound.
            ps = con.prepareStatement("SELECT id, title, sort_title, cover_image_id FROM series " + "ORDER BY lower(series.sort_title) "
                    + paginationQuery(startingIndex, requestedCount));
            ResultSet rs = ps.executeQuery();

            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of series", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int getSeriesCount() {
        log.debug("Retrieving number of series");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT COUNT(id) as c FROM series");
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of series", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<Integer> retrieveSeasonsForSeries(Long seriesId, Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of seasons for series %s (from=%s, count=%s) [%s]", seriesId, startingIndex, requestedCount,
                printableUser(user)));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // DISTINCT collapses the many items of a season into one season number, ordered
            // ascending. Only series_id is bound; the user table, user condition and pagination
            // are text concatenated from the inherited helpers.
            ps = con.prepareStatement(new StringBuilder().append("SELECT DISTINCT(season_number) FROM media_item ").append(usersTable(user))
                    .append("WHERE series_id = ? ").append(userConditionForMediaItem(user))
                    .append("ORDER BY season_number ").append(paginationQuery(startingIndex, requestedCount)).toString());
            ps.setLong(1, seriesId);
            ResultSet rs = ps.executeQuery();

            List<Integer> result = new ArrayList<>();
            while (rs.next()) {
                // getInt returns 0 for SQL NULL, so items with no season number are listed as
                // season 0.
                result.add(rs.getInt("season_number"));
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of seasons for series %s", seriesId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int getSeasonsForSeriesCount(Long seriesId, Optional<User> user) {
        log.debug(String.format("Retrieving number of seasons for series %s [%s]", seriesId, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // This uses the same table and user fragments as retrieveSeasonsForSeries but has no
            // pagination, so it counts every season that the list pages over, each season once.
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT COUNT(DISTINCT(season_number)) as c FROM media_item ").append(usersTable(user))
                            .append("WHERE series_id = ?").append(userConditionForMediaItem(user)).toString());
            ps.setLong(1, seriesId);
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of seasons for series %s", seriesId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<Series> retrieveLastViewedSeries(int max, int startingIndex, int requestedCount, Optional<User> user)
            throws InvalidRequestedCountException {
        log.debug(String.format("Retrieving list of last viewed series (start = %s, count=%s) [%s]", startingIndex, requestedCount,
                printableUser(user)));

        Connection con = null;
        PreparedStatement ps = null;
        // countPortion combines max and startingIndex into a value, and normalizeCount applies it
        // to requestedCount before paginationQuery builds the window. Both run before a connection
        // is taken.
        int availableCount = countPortion(max, startingIndex);
        try {
            con = DatabaseManager.getConnection();
            // The join yields one row per matching media item of a series. Grouping by every
            // selected series column folds these into one row per series, and MAX keeps its latest
            // view time as viewed_date, so the series seen most recently come first. viewed_date
            // is used only for ordering; initSeries does not read it.
            ps = con.prepareStatement(new StringBuilder()
                    .append("SELECT s.id as id, s.title as title, s.sort_title as sort_title, s.cover_image_id as cover_image_id, MAX(")
                    .append(lastViewedField(user)).append(") as viewed_date FROM series s, media_item")
                    .append(playHistoryTable(user, true)).append(usersTable(user)).append("WHERE media_item.series_id = s.id ")
                    .append(lastViewedCondition(user, true)).append(userConditionForMediaItem(user))
                    .append("GROUP BY s.id, s.title, s.sort_title, s.cover_image_id ").append("ORDER BY viewed_date DESC ")
                    .append(paginationQuery(startingIndex, normalizeCount(requestedCount, availableCount))).toString());
            ResultSet rs = ps.executeQuery();

            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of last viewed series", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveLastViewedSeriesCount(int max, Optional<User> user) {
        log.debug(String.format("Retrieving number of last viewed series [%s]", printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // A series appears once per matching item in the join, so distinct(s.id) counts series
            // rather than items; the tables and conditions mirror retrieveLastViewedSeries.
            ps = con.prepareStatement(new StringBuilder().append("SELECT count(distinct(s.id)) as c FROM series s, media_item ")
                    .append(playHistoryTable(user, true)).append(usersTable(user)).append("WHERE media_item.series_id = s.id")
                    .append(lastViewedCondition(user, true)).append(userConditionForMediaItem(user)).toString());
            ResultSet rs = ps.executeQuery();

            // An empty result yields 0. Otherwise the count passes through normalizeCount with
            // max, the same helper the list query uses for its page size.
            if (!rs.next()) {
                return 0;
            }
            int count = rs.getInt("c");
            return normalizeCount(count, max);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of last viewed series", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    protected Series mapSingleResult(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return initSeries(rs);
        }

        return null;
    }

    protected List<Series> mapResultSet(ResultSet rs) throws SQLException {
        List<Series> result = new ArrayList<>();
        while (rs.next()) {
            result.add(initSeries(rs));
        }
        return result;
    }

    /**
     * Columns are read by name, so every query that uses this mapper must select or alias id,
     * title, sort_title and cover_image_id. cover_image_id goes through JdbcUtils so that a NULL
     * need not become the 0 that getLong returns.
     */
    private Series initSeries(ResultSet rs) throws SQLException {
        Long id = rs.getLong("id");
        String title = rs.getString("title");
        String sortTitle = rs.getString("sort_title");
        Long thumbnailId = JdbcUtils.getLongFromResultSet(rs, "cover_image_id");
        Series series = new Series(title, sortTitle, thumbnailId);
        series.setId(id);
        return series;
    }

}
