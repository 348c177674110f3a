/*
 * Stores and queries music albums over JDBC: it inserts albums, looks one up by id or by title and
 * album artist, and returns paged, sorted lists with matching count queries. The filters are a
 * person's role on tracks, album artist, random order, last viewed and last added. Most methods
 * borrow a connection from DatabaseManager, prepare one statement, turn rows into MusicAlbum
 * objects through mapSingleResult or mapResultSet and initMusicAlbum, then close the statement and
 * release the connection in finally. Each list method has a count partner with the same joins and
 * filters, so a pager can pair a page with its total. Sort names, pagination SQL, count reading
 * and the per-user SQL fragments come from AbstractSortableItemDao.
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
import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.Person.RoleType;
import org.zensaria.library.entities.User;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.ObjectValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance fields, only the static logger, so every call opens and releases its own
 * connection and calls can come in any order.
 */
public class MusicAlbumDAOImpl extends AbstractSortableItemDao implements MusicAlbumDAO {

    private static final Logger log = LoggerFactory.getLogger(MusicAlbumDAOImpl.class);

    @Override
    public long create(MusicAlbum newInstance) throws InvalidArgumentException {
        if (newInstance == null || ObjectValidator.isEmpty(newInstance.getTitle())) {
            throw new InvalidArgumentException("Cannot create MusicAlbum. Required data is missing.");
        }

        log.debug(String.format("Creating a new MusicAlbum (title = %s)", newInstance.getTitle()));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            // RETURN_GENERATED_KEYS is what lets retrieveGeneratedID read back the id the database
            // assigned; without it the new key would not be exposed on the statement.
            ps = con.prepareStatement("INSERT INTO music_album (title,sort_title) VALUES (?,?)",
                Statement.RETURN_GENERATED_KEYS);
            // Title and sort title both go through trimToMaxLength with a limit of 256, the same
            // limit findAlbum applies to the title it searches for.
            ps.setString(1, JdbcUtils.trimToMaxLength(newInstance.getTitle(), 256));
            // The sort title is derived here from the title by the inherited createSortName; every
            // list query below orders by lower(sort_title), so this value decides where the album
            // appears.
            ps.setString(2, JdbcUtils.trimToMaxLength(createSortName(newInstance.getTitle()), 256));
            ps.executeUpdate();

            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            // SQL failures are rethrown as the unchecked PersistenceException with the title in
            // the message, so callers only need to handle InvalidArgumentException.
            throw new PersistenceException(String.format("Cannot create MusicAlbum with title %s", newInstance.getTitle()), e);
        } finally {
            // The statement is closed before the connection goes back, and both run on success and
            // on failure alike.
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public MusicAlbum findAlbum(String title, String artist) throws InvalidArgumentException {
        if (ObjectValidator.isEmpty(title)) {
            throw new InvalidArgumentException("Cannot find MusicAlbum. Required data (title) is missing.");
        }
        if (ObjectValidator.isEmpty(artist)) {
            throw new InvalidArgumentException("Cannot find MusicAlbum. Required data (artist) is missing.");
        }

        log.debug(String.format("Finding a MusicAlbum (title = %s, artist=%s)", title, artist));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con
                .prepareStatement("SELECT DISTINCT(a.id), a.title, a.sort_title FROM music_album a, person_role pr, person p "
                    + "WHERE pr.music_album_id = a.id AND p.id = pr.person_id AND pr.role_type = ? AND LCASE(p.name) = LCASE(?) AND LCASE(a.title) = LCASE(?)");
            ps.setString(1, RoleType.ALBUM_ARTIST.toString());
            // The artist is limited to 128 characters and the title to 256 before binding.
            ps.setString(2, JdbcUtils.trimToMaxLength(artist, 128));
            ps.setString(3, JdbcUtils.trimToMaxLength(title, 256));

            ResultSet rs = ps.executeQuery();
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot find MusicAlbum (title = %s, artist=%s)", title, artist), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void delete(Long id) {
        log.debug(String.format("Deleting a MusicAlbum (id = %s)", id));

        try {
            new JdbcExecutor<Integer>() {
                @Override
                protected PreparedStatement processStatement(Connection con) throws SQLException {
                    PreparedStatement ps = con.prepareStatement("DELETE FROM music_album WHERE id = ?");
                    ps.setLong(1, id);
                    ps.executeUpdate();
                    return ps;
                }
            }.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete MusicAlbum with id = %s", id), e);
        }

    }

    @Override
    public MusicAlbum read(Long id) {
        log.debug(String.format("Reading a MusicAlbum (id = %s)", id));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement("SELECT id, title, sort_title FROM music_album WHERE id = ?");
            ps.setLong(1, id);

            ResultSet rs = ps.executeQuery();
            return mapSingleResult(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read MusicAlbum with id = %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void update(MusicAlbum transientObject) throws InvalidArgumentException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNumberOfTracks(Long albumId) {
        log.debug(String.format("Getting number of tracks for album %s", albumId));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con
                .prepareStatement("SELECT count(media_item.id) as tracks from media_item WHERE media_item.album_id = ?");
            ps.setLong(1, albumId);

            return fetchCount(ps, "tracks");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot get number of tracks for album: %s ", albumId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }

    }

    @Override
    public List<MusicAlbum> retrieveMusicAlbumsForTrackRole(Long personId, RoleType personRole, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music albums for person %s and role %s (from=%s, count=%s)", personId,
            personRole, startingIndex, requestedCount));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con
                .prepareStatement(new StringBuilder("SELECT DISTINCT(a.id), a.title, a.sort_title FROM music_album a, person_role pr, media_item m ")
                    .append(" WHERE m.album_id = a.id AND pr.media_item_id = m.id AND pr.person_id = ? AND pr.role_type = ? ORDER BY lower(a.sort_title) ")
                    .append(paginationQuery(startingIndex, requestedCount)).toString());
            ps.setLong(1, personId);
            ps.setString(2, personRole.toString());

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of music albums for person %s and role %s", personId,
                personRole), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveMusicAlbumsForTrackRoleCount(Long artistId, RoleType personRole) {
        log.debug(String.format("Getting number of albums for person %s and role %s", artistId, personRole));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con
                .prepareStatement("SELECT count(distinct(a.id)) as c from music_album a, person_role pr, media_item m WHERE m.album_id = a.id AND pr.media_item_id = m.id AND pr.person_id = ? AND pr.role_type = ?");
            ps.setLong(1, artistId);
            ps.setString(2, personRole.toString());

            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot get number of albums for person %s and role %s ", artistId,
                personRole), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MusicAlbum> retrieveMusicAlbumsForTrackRole(String personName, RoleType personRole, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music albums for person '%s' and role %s (from=%s, count=%s)", personName,
            personRole, startingIndex, requestedCount));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con
                .prepareStatement(new StringBuilder(
                    "SELECT DISTINCT(a.id), a.title, a.sort_title FROM music_album a, person_role pr, media_item m, person p ")
                    .append("WHERE m.album_id = a.id AND pr.media_item_id = m.id AND pr.person_id = p.id AND p.name = ? AND pr.role_type = ? ORDER BY lower(a.sort_title) ")
                    .append(paginationQuery(startingIndex, requestedCount)).toString());
            ps.setString(1, JdbcUtils.trimToMaxLength(personName, 128));
            ps.setString(2, personRole.toString());

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of music albums for person '%s' and role %s", personName,
                personRole), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveMusicAlbumsForTrackRoleCount(String personName, RoleType personRole) {
        log.debug(String.format("Getting number of albums for person '%s' and role %s", personName, personRole));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con
                .prepareStatement("SELECT count(distinct(a.id)) as c from music_album a, person_role pr, media_item m, person p WHERE m.album_id = a.id AND pr.media_item_id = m.id AND pr.person_id = p.id AND p.name = ? AND pr.role_type = ?");
            ps.setString(1, JdbcUtils.trimToMaxLength(personName, 128));
            ps.setString(2, personRole.toString());

            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot get number of albums for person '%s' and role %s ", personName,
                personRole), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MusicAlbum> retrieveMusicAlbumsForAlbumArtist(Long artistId, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music albums for album artist %s (from=%s, count=%s)", artistId, startingIndex,
            requestedCount));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con
                .prepareStatement(new StringBuilder("SELECT DISTINCT(a.id), a.title, a.sort_title FROM music_album a, person_role pr ")
                    .append("WHERE pr.music_album_id = a.id AND pr.person_id = ? AND pr.role_type = ? ORDER BY lower(a.sort_title) ")
                    .append(paginationQuery(startingIndex, requestedCount)).toString());
            ps.setLong(1, artistId);
            ps.setString(2, RoleType.ALBUM_ARTIST.toString());

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of music albums for album artist %s", artistId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveMusicAlbumsForAlbumArtistCount(Long artistId) {
        log.debug(String.format("Getting number of albums for album artist %s", artistId));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con
                .prepareStatement("SELECT count(distinct(a.id)) as c from music_album a, person_role pr WHERE pr.music_album_id = a.id AND pr.person_id = ? AND pr.role_type = ?");
            ps.setLong(1, artistId);
            ps.setString(2, RoleType.ALBUM_ARTIST.toString());

            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot get number of albums for album artist: %s ", artistId), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MusicAlbum> retrieveAllMusicAlbums(int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of all music albums (from=%s, count=%s)", startingIndex, requestedCount));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement(new StringBuilder("SELECT a.id, a.title, a.sort_title FROM music_album a ")
                .append("ORDER BY lower(a.sort_title) ").append(paginationQuery(startingIndex, requestedCount)).toString());

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of all music albums", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveAllMusicAlbumsCount() {
        log.debug("Getting number of all albums");

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement("SELECT count(a.id) as c from music_album a");

            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException("Cannot get number of all albums", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MusicAlbum> retrieveRandomAlbums(int max, int startingIndex, int requestedCount) throws InvalidRequestedCountException {
        log.debug(String.format("Retrieving list of random music albums (start = %s, count=%s)", startingIndex, requestedCount));

        Connection con = null;
        PreparedStatement ps = null;
        // Computed before the try, so anything countPortion throws reaches the caller unwrapped
        // and before a connection is borrowed.
        int availableCount = countPortion(max, startingIndex);
        try {
            con = DatabaseManager.getConnection();

            // The inherited randomFunction() expression is selected as column r and the rows are
            // ordered by it. initMusicAlbum reads columns by name, so r is ignored when mapping.
            ps = con.prepareStatement(new StringBuilder("SELECT ").append(randomFunction())
                .append(" as r, a.id, a.title, a.sort_title FROM music_album a ")
                .append("ORDER BY r ").append(paginationQuery(startingIndex, normalizeCount(requestedCount, availableCount))).toString());

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list random music albums", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveRandomAlbumsCount(int max) {
        log.debug("Retrieving number of random music albums");

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement("SELECT count(distinct(a.id)) as c FROM music_album a");

            return fetchCount(ps, "c", max);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of random music albums", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MusicAlbum> retrieveLastViewedMusicAlbums(int max, int startingIndex, int requestedCount, Optional<User> user) throws InvalidRequestedCountException {
        log.debug(String.format("Retrieving list of last viewed music albums (start = %s, count=%s) [%s]", startingIndex,
            requestedCount, printableUser(user)));

        Connection con = null;
        PreparedStatement ps = null;
        int availableCount = countPortion(max, startingIndex);
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement(new StringBuilder(
                "SELECT a.id, a.title, a.sort_title, MAX(").append(lastViewedField(user)).append(") as viewed_date FROM music_album a, media_item ")
                .append(playHistoryTable(user, true)).append(usersTable(user))
                .append("WHERE media_item.album_id = a.id")
                .append(lastViewedCondition(user, true))
                .append(userConditionForMediaItem(user))
                .append("GROUP BY a.id, a.title, a.sort_title ")
                .append("ORDER BY viewed_date DESC ").append(paginationQuery(startingIndex, normalizeCount(requestedCount, availableCount))).toString());

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of last viewed music albums", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveLastViewedMusicAlbumsCount(int max, Optional<User> user) {
        log.debug(String.format("Retrieving number of last viewed music albums [%s]", printableUser(user)));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement(new StringBuilder(
                "SELECT count(distinct(a.id)) as c FROM music_album a, media_item ").append(playHistoryTable(user, true)).append(usersTable(user))
                .append("WHERE media_item.album_id = a.id")
                .append(lastViewedCondition(user, true))
                .append(userConditionForMediaItem(user)).toString());

            return fetchCount(ps, "c", max);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of last viewed music albums", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public List<MusicAlbum> retrieveLastAddedMusicAlbums(int max, int startingIndex, int requestedCount, Optional<User> user) throws InvalidRequestedCountException {
        log.debug(String.format("Retrieving list of last added music albums (start = %s, count=%s) [%s]", startingIndex,
                requestedCount, printableUser(user)));

        Connection con = null;
        PreparedStatement ps = null;
        int availableCount = countPortion(max, startingIndex);
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement(new StringBuilder(
                "SELECT a.id, a.title, a.sort_title, MAX(date_added) as added_date FROM music_album a, media_item ")
                .append(usersTable(user))
                .append("WHERE media_item.album_id = a.id")
                .append(userConditionForMediaItem(user))
                .append("GROUP BY a.id, a.title, a.sort_title ")
                .append("ORDER BY added_date DESC ").append(paginationQuery(startingIndex, normalizeCount(requestedCount, availableCount))).toString());

            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of last added music albums", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveLastAddedMusicAlbumsCount(int max, Optional<User> user) {
        log.debug(String.format("Retrieving number of last added music albums [%s]", printableUser(user)));

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();

            ps = con.prepareStatement(new StringBuilder(
                "SELECT count(distinct(a.id)) as c FROM music_album a, media_item ").append(usersTable(user))
                .append("WHERE media_item.album_id = a.id")
                .append(userConditionForMediaItem(user)).toString());

            return fetchCount(ps, "c", max);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of last added music albums", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Advances the cursor once: the first row becomes the album, any further rows are ignored, and
     * an empty result gives null rather than an exception.
     */
    protected MusicAlbum mapSingleResult(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return initMusicAlbum(rs);
        } else {
            return null;
        }
    }

    /**
     * Keeps the row order set by each query's ORDER BY, and returns an empty list, never null,
     * when no rows match.
     */
    protected List<MusicAlbum> mapResultSet(ResultSet rs) throws SQLException {
        List<MusicAlbum> result = new ArrayList<MusicAlbum>();
        while (rs.next()) {
            result.add(initMusicAlbum(rs));
        }
        return result;
    }

    /**
     * Reads columns by name, so queries may select extra columns such as r, viewed_date or
     * added_date without affecting the mapping, but each must supply id, title and sort_title.
     */
    private MusicAlbum initMusicAlbum(ResultSet rs) throws SQLException {
        Long id = rs.getLong("id");
        String title = rs.getString("title");
        String sortTitle = rs.getString("sort_title");

        // The title goes through the constructor, and id and sort title are set afterwards, so the
        // stored sort title is kept as read rather than derived again.
        MusicAlbum album = new MusicAlbum(title);
        album.setId(id);
        album.setSortTitle(sortTitle);
        return album;
    }

}
