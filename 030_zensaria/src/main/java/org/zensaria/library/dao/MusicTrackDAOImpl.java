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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.dlna.AudioCodec;
import org.zensaria.dlna.AudioContainer;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.AudioTrackTechnicalInfo;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.StringUtils;

/**
 * Music tracks are media_item rows with file_type AUDIO. Every value goes in as a statement
 * parameter; only the user and paging fragments of AbstractDao are added to the SQL text.
 */
public class MusicTrackDAOImpl extends AbstractSortableItemDao implements MusicTrackDAO {

    private static final Logger log = LoggerFactory.getLogger(MusicTrackDAOImpl.class);

    private static final String TRACK_COLUMNS = "SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, file_path, folder_id, "
            + "media_item.repository_id as repository_id, container, acodec, technical_info, creation_date, cover_image_id, description, number_viewed, "
            + "dirty, album_id, track_number, disc_number, release_year, ";

    @Override
    public long create(MusicTrack newInstance) throws InvalidArgumentException, PersistenceException {
        if (newInstance == null || ObjectValidator.isEmpty(newInstance.getTitle()) || ObjectValidator.isEmpty(newInstance.getFileName())
                || newInstance.getFileSize() == null || newInstance.getContainer() == null) {
            throw new InvalidArgumentException("Cannot create MusicTrack. Required data is missing.");
        }
        log.debug(String.format("Creating a new MusicTrack (title = %s)", newInstance.getTitle()));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("INSERT INTO media_item (title, duration, file_size, file_name, file_path, folder_id, repository_id, container, acodec, "
                    + "technical_info, creation_date, cover_image_id, description, dirty, album_id, track_number, disc_number, release_year, sort_title, file_type) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            int idx = setTrackValues(ps, newInstance);
            ps.setString(idx, MediaFileType.AUDIO.toString());
            ps.executeUpdate();
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot create MusicTrack with title %s", newInstance.getTitle()), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public void update(MusicTrack transientObject) throws InvalidArgumentException, PersistenceException {
        if (transientObject == null || transientObject.getId() == null || ObjectValidator.isEmpty(transientObject.getTitle())
                || transientObject.getContainer() == null) {
            throw new InvalidArgumentException("Cannot update MusicTrack. Required data is missing.");
        }
        log.debug(String.format("Updating MusicTrack %s (title = %s)", transientObject.getId(), transientObject.getTitle()));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("UPDATE media_item SET title = ?, duration = ?, file_size = ?, file_name = ?, file_path = ?, folder_id = ?, "
                    + "repository_id = ?, container = ?, acodec = ?, technical_info = ?, creation_date = ?, cover_image_id = ?, description = ?, dirty = ?, "
                    + "album_id = ?, track_number = ?, disc_number = ?, release_year = ?, sort_title = ? WHERE id = ?");
            int idx = setTrackValues(ps, transientObject);
            ps.setLong(idx, transientObject.getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot update MusicTrack with id %s", transientObject.getId()), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Binds the 19 track values shared by create and update, in the column order both statements
     * use, and returns the next free parameter index.
     */
    private int setTrackValues(PreparedStatement ps, MusicTrack track) throws SQLException {
        int idx = 1;
        ps.setString(idx++, JdbcUtils.trimToMaxLength(track.getTitle(), MediaItem.TITLE_MAX_LENGTH));
        JdbcUtils.setIntValueOnStatement(ps, idx++, track.getDuration());
        JdbcUtils.setLongValueOnStatement(ps, idx++, track.getFileSize());
        ps.setString(idx++, track.getFileName());
        ps.setString(idx++, track.getFilePath());
        JdbcUtils.setLongValueOnStatement(ps, idx++, track.getFolderId());
        JdbcUtils.setLongValueOnStatement(ps, idx++, track.getRepositoryId());
        ps.setString(idx++, track.getContainer().toString());
        JdbcUtils.setStringValueOnStatement(ps, idx++, track.getCodec() != null ? track.getCodec().toString() : null);
        JdbcUtils.setStringValueOnStatement(ps, idx++, track.getTechnicalInfo() != null ? track.getTechnicalInfo().toString() : null);
        JdbcUtils.setTimestampValueOnStatement(ps, idx++, track.getDate());
        JdbcUtils.setLongValueOnStatement(ps, idx++, track.getThumbnailId());
        JdbcUtils.setStringValueOnStatement(ps, idx++, track.getDescription());
        ps.setInt(idx++, track.isDirty() ? 1 : 0);
        JdbcUtils.setLongValueOnStatement(ps, idx++, track.getAlbumId());
        JdbcUtils.setIntValueOnStatement(ps, idx++, track.getTrackNumber());
        JdbcUtils.setIntValueOnStatement(ps, idx++, track.getDiscNumber());
        JdbcUtils.setIntValueOnStatement(ps, idx++, track.getReleaseYear());
        ps.setString(idx++, JdbcUtils.trimToMaxLength(createSortName(track.getTitle()), MediaItem.TITLE_MAX_LENGTH));
        return idx;
    }

    @Override
    public void delete(Long id) throws PersistenceException {
        log.debug(String.format("Deleting a MusicTrack (id = %s)", id));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("DELETE FROM media_item WHERE id = ?");
            ps.setLong(1, id.longValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete MusicTrack with id %s", id), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public MusicTrack read(Long id) throws PersistenceException {
        List<MusicTrack> tracks = queryTracks("media_item.bookmark FROM media_item WHERE media_item.id = ? AND file_type = ?", id, MediaFileType.AUDIO.toString());
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    @Override
    public List<MusicTrack> retrieveMusicTracksForArtist(Long personId, Person.RoleType role, Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music tracks for person %s with role %s (from=%s, count=%s) [%s]", personId, role, startingIndex,
                requestedCount, printableUser(user)));
        return queryTracks(listFrom(user, ", person_role r") + personRoleLink(role) + " AND r.person_id = ? AND r.role_type = ? " + userConditionForMediaItem(user)
                + "ORDER BY lower(media_item.sort_title), lower(file_name) " + paginationQuery(startingIndex, requestedCount), audio(), personId, role.toString());
    }

    @Override
    public int retrieveMusicTracksForArtistCount(Long personId, Person.RoleType role, Optional<User> user) {
        return countTracks(countFrom(user, ", person_role r") + personRoleLink(role) + " AND r.person_id = ? AND r.role_type = ? " + userConditionForMediaItem(user),
                audio(), personId, role.toString());
    }

    /**
     * Album artists are linked to the track's album, the other roles to the track itself.
     */
    private static String personRoleLink(Person.RoleType role) {
        return role == Person.RoleType.ALBUM_ARTIST ? "r.music_album_id = media_item.album_id" : "r.media_item_id = media_item.id";
    }

    @Override
    public List<MusicTrack> retrieveMusicTracksForTrackRoleAndAlbum(Long personId, Person.RoleType role, Long albumId, Optional<User> user, int startingIndex,
            int requestedCount) {
        log.debug(String.format("Retrieving list of music tracks for person %s with role %s in album %s (from=%s, count=%s) [%s]", personId, role, albumId,
                startingIndex, requestedCount, printableUser(user)));
        return queryTracks(listFrom(user, ", person_role r") + "r.media_item_id = media_item.id AND r.person_id = ? AND r.role_type = ? AND media_item.album_id = ? "
                + userConditionForMediaItem(user) + "ORDER BY disc_number, track_number, lower(file_name) " + paginationQuery(startingIndex, requestedCount), audio(),
                personId, role.toString(), albumId);
    }

    @Override
    public int retrieveMusicTracksForTrackRoleAndAlbumCount(Long personId, Person.RoleType role, Long albumId, Optional<User> user) {
        return countTracks(countFrom(user, ", person_role r") + "r.media_item_id = media_item.id AND r.person_id = ? AND r.role_type = ? AND media_item.album_id = ? "
                + userConditionForMediaItem(user), audio(), personId, role.toString(), albumId);
    }

    @Override
    public List<MusicTrack> retrieveMusicTracksForAlbum(Long albumId, Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music tracks for album %s (from=%s, count=%s) [%s]", albumId, startingIndex, requestedCount, printableUser(user)));
        return queryTracks(listFrom(user, "") + "media_item.album_id = ? " + userConditionForMediaItem(user) + "ORDER BY disc_number, track_number, lower(file_name) "
                + paginationQuery(startingIndex, requestedCount), audio(), albumId);
    }

    @Override
    public int retrieveMusicTracksForAlbumCount(Long albumId, Optional<User> user) {
        return countTracks(countFrom(user, "") + "media_item.album_id = ? " + userConditionForMediaItem(user), audio(), albumId);
    }

    @Override
    public List<MusicTrack> retrieveMusicTracksForGenre(Long genreId, Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music tracks for genre %s (from=%s, count=%s) [%s]", genreId, startingIndex, requestedCount, printableUser(user)));
        return queryTracks(listFrom(user, ", genre_item g") + "g.media_item_id = media_item.id AND g.genre_id = ? " + userConditionForMediaItem(user)
                + "ORDER BY lower(media_item.sort_title), lower(file_name) " + paginationQuery(startingIndex, requestedCount), audio(), genreId);
    }

    @Override
    public int retrieveMusicTracksForGenreCount(Long genreId, Optional<User> user) {
        return countTracks(countFrom(user, ", genre_item g") + "g.media_item_id = media_item.id AND g.genre_id = ? " + userConditionForMediaItem(user), audio(), genreId);
    }

    /**
     * Ordered as the playlist file lists them; an item listed twice comes twice.
     */
    @Override
    public List<MusicTrack> retrieveMusicTracksForPlaylist(Long playlistId, Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music tracks for playlist %s (from=%s, count=%s) [%s]", playlistId, startingIndex, requestedCount,
                printableUser(user)));
        return queryTracks(listFrom(user, ", playlist_item p") + "p.media_item_id = media_item.id AND p.playlist_id = ? " + userConditionForMediaItem(user)
                + "ORDER BY p.item_order " + paginationQuery(startingIndex, requestedCount), audio(), playlistId);
    }

    @Override
    public int retrieveMusicTracksForPlaylistCount(Long playlistId, Optional<User> user) {
        return countTracks(countFrom(user, ", playlist_item p") + "p.media_item_id = media_item.id AND p.playlist_id = ? " + userConditionForMediaItem(user), audio(),
                playlistId);
    }

    @Override
    public List<MusicTrack> retrieveMusicTracksForFolder(Long folderId, Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music tracks for folder %s (from=%s, count=%s) [%s]", folderId, startingIndex, requestedCount, printableUser(user)));
        return queryTracks(listFrom(user, "") + "folder_id = ? " + userConditionForMediaItem(user) + "ORDER BY lower(file_name) "
                + paginationQuery(startingIndex, requestedCount), audio(), folderId);
    }

    @Override
    public int retrieveMusicTracksForFolderCount(Long folderId, Optional<User> user) {
        return countTracks(countFrom(user, "") + "folder_id = ? " + userConditionForMediaItem(user), audio(), folderId);
    }

    @Override
    public List<String> retrieveMusicTracksInitials(Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music track initials (from=%s, count=%s) [%s]", startingIndex, requestedCount, printableUser(user)));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("SELECT DISTINCT upper(substr(sort_title,1,1)) as letter FROM media_item " + usersTable(user) + "WHERE file_type = ? "
                    + userConditionForMediaItem(user) + "ORDER BY letter " + paginationQuery(startingIndex, requestedCount));
            ps.setString(1, audio());
            ResultSet rs = ps.executeQuery();
            List<String> result = new ArrayList<>();
            while (rs.next()) {
                result.add(rs.getString("letter"));
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of music track initials", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    @Override
    public int retrieveMusicTracksInitialsCount(Optional<User> user) {
        return countTracks("SELECT COUNT(DISTINCT upper(substr(sort_title,1,1))) as c FROM media_item " + usersTable(user) + "WHERE file_type = ? "
                + userConditionForMediaItem(user), audio());
    }

    @Override
    public List<MusicTrack> retrieveMusicTracksForInitial(String initial, Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of music tracks with initial %s (from=%s, count=%s) [%s]", initial, startingIndex, requestedCount, printableUser(user)));
        return queryTracks(listFrom(user, "") + "substr(upper(media_item.sort_title),1,1) = ? " + userConditionForMediaItem(user)
                + "ORDER BY lower(media_item.sort_title), lower(file_name) " + paginationQuery(startingIndex, requestedCount), audio(),
                StringUtils.localeSafeToUppercase(initial));
    }

    @Override
    public int retrieveMusicTracksForInitialCount(String initial, Optional<User> user) {
        return countTracks(countFrom(user, "") + "substr(upper(media_item.sort_title),1,1) = ? " + userConditionForMediaItem(user), audio(),
                StringUtils.localeSafeToUppercase(initial));
    }

    @Override
    public List<MusicTrack> retrieveAllMusicTracks(Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of all music tracks (from=%s, count=%s) [%s]", startingIndex, requestedCount, printableUser(user)));
        return queryTracks(listFrom(user, "") + "1 = 1 " + userConditionForMediaItem(user) + "ORDER BY lower(media_item.sort_title), lower(file_name) "
                + paginationQuery(startingIndex, requestedCount), audio());
    }

    @Override
    public int retrieveAllMusicTracksCount(Optional<User> user) {
        return countTracks(countFrom(user, "") + "1 = 1 " + userConditionForMediaItem(user), audio());
    }

    /**
     * At most max tracks are offered; each call orders them anew by a random value.
     */
    @Override
    public List<MusicTrack> retrieveRandomMusicTracks(int max, int startingIndex, int requestedCount, Optional<User> user) throws InvalidRequestedCountException {
        log.debug(String.format("Retrieving list of random music tracks (from=%s, count=%s) [%s]", startingIndex, requestedCount, printableUser(user)));
        int availableCount = countPortion(max, startingIndex);
        return queryTracks(randomFunction() + " as r, " + bookmarkField(user) + "FROM media_item" + playHistoryTable(user, false) + usersTable(user)
                + "WHERE media_item.file_type = ? " + userConditionForMediaItem(user) + "ORDER BY r "
                + paginationQuery(startingIndex, normalizeCount(requestedCount, availableCount)), audio());
    }

    @Override
    public int retrieveRandomMusicTracksCount(int max, Optional<User> user) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(countFrom(user, "") + "1 = 1 " + userConditionForMediaItem(user));
            ps.setString(1, audio());
            return fetchCount(ps, "c", max);
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of random music tracks", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    private static String audio() {
        return MediaFileType.AUDIO.toString();
    }

    /**
     * The part of a list query after the track columns, up to the first condition (the file type is
     * the first parameter).
     */
    private String listFrom(Optional<User> user, String extraTables) {
        return bookmarkField(user) + "FROM media_item" + playHistoryTable(user, false) + usersTable(user) + extraTables + " WHERE media_item.file_type = ? AND ";
    }

    private String countFrom(Optional<User> user, String extraTables) {
        return "SELECT count(media_item.id) as c FROM media_item" + usersTable(user) + extraTables + " WHERE media_item.file_type = ? AND ";
    }

    private List<MusicTrack> queryTracks(String sqlAfterColumns, Object... params) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(TRACK_COLUMNS + sqlAfterColumns);
            bindParameters(ps, params);
            ResultSet rs = ps.executeQuery();
            List<MusicTrack> result = new ArrayList<>();
            while (rs.next()) {
                result.add(initTrack(rs));
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of music tracks", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    private int countTracks(String sql, Object... params) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(sql);
            bindParameters(ps, params);
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of music tracks", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    private static void bindParameters(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof Long) {
                ps.setLong(i + 1, (Long) params[i]);
            } else {
                ps.setString(i + 1, (String) params[i]);
            }
        }
    }

    private MusicTrack initTrack(ResultSet rs) throws SQLException {
        String container = rs.getString("container");
        String codec = rs.getString("acodec");
        MusicTrack track = new MusicTrack(rs.getString("title"), container != null ? AudioContainer.valueOf(container) : null, rs.getString("file_name"),
                rs.getString("file_path"), JdbcUtils.getLongFromResultSet(rs, "file_size"), JdbcUtils.getLongFromResultSet(rs, "folder_id"),
                JdbcUtils.getLongFromResultSet(rs, "repository_id"), (Date) rs.getTimestamp("creation_date"));
        track.setId(rs.getLong("id"));
        track.setSortTitle(rs.getString("sort_title"));
        track.setDuration(JdbcUtils.getIntFromResultSet(rs, "duration"));
        track.setCodec(codec != null ? AudioCodec.valueOf(codec) : null);
        track.setTechnicalInfo(AudioTrackTechnicalInfo.fromString(rs.getString("technical_info")));
        track.setThumbnailId(JdbcUtils.getLongFromResultSet(rs, "cover_image_id"));
        track.setDescription(rs.getString("description"));
        track.setNumberViewed(rs.getInt("number_viewed"));
        track.setDirty(rs.getBoolean("dirty"));
        track.setAlbumId(JdbcUtils.getLongFromResultSet(rs, "album_id"));
        track.setTrackNumber(JdbcUtils.getIntFromResultSet(rs, "track_number"));
        track.setDiscNumber(JdbcUtils.getIntFromResultSet(rs, "disc_number"));
        track.setReleaseYear(JdbcUtils.getIntFromResultSet(rs, "release_year"));
        track.setBookmark(JdbcUtils.getIntFromResultSet(rs, "bookmark"));
        return track;
    }
}
