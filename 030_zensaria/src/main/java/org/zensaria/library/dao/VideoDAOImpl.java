/*
 * Stores and queries video rows of the media_item table over plain JDBC, writing every column on
 * create and update and rebuilding Video objects from rows through initVideo. Most read operations
 * come in pairs, a paged list and a matching count, both built by concatenating SQL fragments
 * inherited from AbstractSortableItemDao around a fixed column list. Browsing by user rating and
 * by duration first groups rows in Java against the bucket lists held in VideoService, then turns
 * a chosen bucket back into numeric bounds in SQL. Stacked multi-part videos share totals that
 * updateVideoStack writes into every part and that initVideo substitutes when stacking is enabled.
 * Each method takes its own connection from DatabaseManager, wraps SQLException in
 * PersistenceException and closes the statement and releases the connection in finally; the only
 * field is the static logger.
 */
package org.zensaria.library.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.zensaria.db.DatabaseManager;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.dlna.H264Profile;
import org.zensaria.dlna.SourceAspectRatio;
import org.zensaria.dlna.VideoCodec;
import org.zensaria.dlna.VideoContainer;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.EmbeddedSubtitles;
import org.zensaria.library.local.H264LevelType;
import org.zensaria.library.local.OnlineDBIdentifier;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.local.metadata.TransportStreamTimestamp;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.DateUtils;
import org.zensaria.util.FileUtils;
import org.zensaria.util.JdbcUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.Platform;
import org.zensaria.util.StringUtils;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every SELECT handed to mapResultSet or mapSingleResult has to name each column initVideo reads,
 * because a ResultSet lookup by a missing label throws SQLException, which is why the listing
 * queries all repeat one long column list. Query text is glued from literal pieces and inherited
 * fragments with no separator added, so the leading and trailing spaces at each join point are
 * part of the contract.
 */
public class VideoDAOImpl extends AbstractSortableItemDao implements VideoDAO {

    private static final Logger log = LoggerFactory.getLogger(VideoDAOImpl.class);

    /**
     * Inserts one video row and returns the key generated for it. Title and file name must be
     * non-empty and file size and folder id non-null, otherwise InvalidArgumentException is thrown
     * before a connection is taken. Container, MPAA rating, video codec and content type are
     * dereferenced without a check, so a null there raises NullPointerException, which the
     * SQLException handler does not translate. Bookmark, number_viewed, date_added and the stack
     * columns are not among the inserted columns.
     */
    @Override
    public long create(Video newInstance) throws InvalidArgumentException, PersistenceException {
        if (newInstance == null || ObjectValidator.isEmpty(newInstance.getTitle()) || ObjectValidator.isEmpty(newInstance.getFileName()) || newInstance.getFileSize() == null ||
                newInstance.getFolderId() == null)
            throw new InvalidArgumentException("Cannot create Video. Required data is missing.");
        log.debug(String.format("Creating a new Video (title = %s)", new Object[]{newInstance.getTitle()}));
        // Both are declared before the try so the finally block can reach them; either may still
        // be null there when getConnection or prepareStatement fails, and every method below
        // follows the same pattern.
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // The trailing Statement.RETURN_GENERATED_KEYS is what retrieveGeneratedID needs
            // to return the new row id. The column list, the placeholders and the setter calls
            // below must stay in the same order, since idx++ ties each value to its position.
            ps = con.prepareStatement("INSERT INTO media_item (file_type, title, duration, file_size, file_name, folder_id, container, " +
                    "creation_date,cover_image_id, bitrate, description, sort_title, width, height, mpaa_rating," +
                    "order_number, season_number, series_id, audio_tracks, vcodec, fps," +
                    "content_type, timestamp_type, video_stream_index," +
                    "h264_profile, h264_level, ftyp, file_path, repository_id, online_identifiers, sar, vfourcc, embedded_subtitles," +
                    "open_subtitles_hash, release_year, rating, dirty) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            // JDBC parameter indexes are 1-based, so idx starts at 1 and each idx++ binds one
            // value and moves to the next placeholder, one for each of the 37 columns.
            int idx = 1;
            // file_type always receives the VIDEO marker, and the listing and counting queries in
            // this class filter on the same string, so rows stored with another file_type never
            // appear in them.
            ps.setString(idx++, MediaFileType.VIDEO.toString());
            // Title is cut to MediaItem.TITLE_MAX_LENGTH only for the stored value; the object
            // keeps its full title since nothing is set back on it.
            ps.setString(idx++, JdbcUtils.trimToMaxLength(newInstance.getTitle(), MediaItem.TITLE_MAX_LENGTH));
            // Boxed getters go through the JdbcUtils setters, while values the check above
            // guarantees, such as file size, are unboxed straight into the plain setters.
            JdbcUtils.setIntValueOnStatement(ps, idx++, newInstance.getDuration());
            ps.setLong(idx++, newInstance.getFileSize());
            ps.setString(idx++, newInstance.getFileName());
            JdbcUtils.setLongValueOnStatement(ps, idx++, newInstance.getFolderId());
            // Container is written with toString and read back in initVideo with
            // VideoContainer.valueOf, so its toString must give the constant name; the same round
            // trip holds for video codec, content type, timestamp type and H.264 profile below.
            ps.setString(idx++, newInstance.getContainer().toString());
            JdbcUtils.setTimestampValueOnStatement(ps, idx++, newInstance.getDate());
            JdbcUtils.setLongValueOnStatement(ps, idx++, newInstance.getThumbnailId());
            JdbcUtils.setIntValueOnStatement(ps, idx++, newInstance.getBitrate());
            JdbcUtils.setStringValueOnStatement(ps, idx++, newInstance.getDescription());
            // sort_title is never taken from the object: it is derived from the title by the
            // inherited createSortName and then trimmed, and the title ordering and initial-letter
            // queries below work on this derived value.
            ps.setString(idx++, JdbcUtils.trimToMaxLength(createSortName(newInstance.getTitle()), MediaItem.TITLE_MAX_LENGTH));
            JdbcUtils.setIntValueOnStatement(ps, idx++, newInstance.getWidth());
            JdbcUtils.setIntValueOnStatement(ps, idx++, newInstance.getHeight());
            // Stored by constant name; initVideo uppercases the stored text before valueOf and
            // maps a NULL column to MPAARating.UNKNOWN.
            JdbcUtils.setStringValueOnStatement(ps, idx++, newInstance.getMPAARating().name());
            // The episode number lands in order_number, the column retrieveVideosForSeriesSeason
            // sorts on.
            JdbcUtils.setIntValueOnStatement(ps, idx++, newInstance.getEpisodeNumber());
            JdbcUtils.setIntValueOnStatement(ps, idx++, newInstance.getSeasonNumber());
            JdbcUtils.setLongValueOnStatement(ps, idx++, newInstance.getSeriesId());
            // Audio tracks are joined into one comma-separated string and parsed back by
            // AudioTrack.fromString in initVideo; embedded subtitles below use the same scheme
            // with EmbeddedSubtitles.fromString.
            JdbcUtils.setStringValueOnStatement(ps, idx++, CollectionUtils.listToCSV(newInstance.getAudioTracks(), ",", true));
            JdbcUtils.setStringValueOnStatement(ps, idx++, newInstance.getVideoCodec().toString());
            // fps is kept as a string and cut to 10 characters.
            JdbcUtils.setStringValueOnStatement(ps, idx++, JdbcUtils.trimToMaxLength(newInstance.getFps(), 10));
            JdbcUtils.setStringValueOnStatement(ps, idx++, newInstance.getContentType().toString());
            // Timestamp type, H.264 profile and SAR are optional: a null value is bound as null
            // instead of calling toString on it.
            JdbcUtils.setStringValueOnStatement(ps, idx++,
                    newInstance.getTimestampType() != null ? newInstance.getTimestampType().toString() : null);
            JdbcUtils.setIntValueOnStatement(ps, idx++, newInstance.getVideoStreamIndex());
            JdbcUtils.setStringValueOnStatement(ps, idx++,
                    newInstance.getH264Profile() != null ? newInstance.getH264Profile().toString() : null);
            // H.264 levels are flattened by H264LevelType.parseToString and restored by
            // parseFromString in initVideo; online identifiers use the matching OnlineDBIdentifier
            // pair on the next lines.
            JdbcUtils.setStringValueOnStatement(ps, idx++, H264LevelType.parseToString(newInstance.getH264Levels()));
            JdbcUtils.setStringValueOnStatement(ps, idx++, newInstance.getFtyp());
            // file_path is bound as given; lc_file_path, which getVideosInFolder compares on
            // Windows, is not among the columns this insert writes.
            ps.setString(idx++, newInstance.getFilePath());
            JdbcUtils.setLongValueOnStatement(ps, idx++, newInstance.getRepositoryId());
            JdbcUtils.setStringValueOnStatement(ps, idx++, OnlineDBIdentifier.parseToString(newInstance.getOnlineIdentifiers()));
            JdbcUtils.setStringValueOnStatement(ps, idx++, newInstance.getSar() != null ? newInstance.getSar().toString() : null);
            // FourCC is cut to MediaItem.FOURCC_MAX_LENGTH before binding.
            JdbcUtils.setStringValueOnStatement(ps, idx++, JdbcUtils.trimToMaxLength(newInstance.getVideoFourCC(), MediaItem.FOURCC_MAX_LENGTH));
            JdbcUtils.setStringValueOnStatement(ps, idx++, CollectionUtils.listToCSV(newInstance.getEmbeddedSubtitles(), ",", true));
            JdbcUtils.setStringValueOnStatement(ps, idx++, newInstance.getOpenSubtitlesHash());
            // release_year comes from getReleaseYear here, whereas update derives it from the
            // creation date.
            ps.setInt(idx++, newInstance.getReleaseYear());
            // rating is a BigDecimal; the user-rating bucket code later truncates it to an int and
            // the bucket queries compare it with float bounds.
            JdbcUtils.setBigDecimalValueOnStatement(ps, idx++, newInstance.getRating());
            // dirty is stored as 1 or 0; initVideo reads it back with getBoolean, which JDBC maps
            // from 1 to true and 0 to false.
            ps.setInt(idx++, newInstance.isDirty() ? 1 : 0);
            ps.executeUpdate();
            // executeUpdate must run before the keys are read; the id is only returned, not set on
            // newInstance, so callers have to store it themselves.
            return JdbcUtils.retrieveGeneratedID(ps);
        } catch (SQLException e) {
            // Any SQLException, a constraint violation included, becomes a PersistenceException
            // carrying the title; the finally block still runs.
            throw new PersistenceException(String.format("Cannot create Video with title %s", new Object[]{newInstance.getTitle()}), e);
        } finally {
            // The statement is closed before the connection goes back to DatabaseManager, the same
            // order every method keeps.
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Removes the row with the given id in one DELETE; an id with no row affects nothing and
     * raises no error, since the update count is ignored. A null id fails with
     * NullPointerException at longValue before the statement runs, and the finally block still
     * releases the connection.
     */
    @Override
    public void delete(Long id) throws PersistenceException {
        log.debug(String.format("Deleting a Video (id = %s)", new Object[]{id}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement("DELETE FROM media_item WHERE id = ?");
            ps.setLong(1, id.longValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot delete Video with id = %s", new Object[]{id}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Reads without stacking, so the returned video carries its own duration and file size even
     * when it is part of a stack.
     */
    @Override
    public Video read(Long id) throws PersistenceException {
        return readVideo(id, false);
    }

    /**
     * Fetches one row by id and maps it through mapSingleResult, returning null when no row has
     * that id. Unlike the listing queries, bookmark comes straight from the media_item column
     * instead of from bookmarkField, and there is no file_type condition. With stackingEnabled
     * true, non-null stack totals replace the video's own duration and file size; a null
     * stackingEnabled fails in initVideo at booleanValue.
     */
    @Override
    public Video readVideo(Long id, Boolean stackingEnabled) throws PersistenceException {
        log.debug(String.format("Reading a Video (id = %s)", new Object[]{id}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    "SELECT id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,"
                            + "h264_profile, h264_level, bookmark, ftyp, file_path, repository_id, online_identifiers, sar, vfourcc, embedded_subtitles," +
                            "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size FROM media_item WHERE id = ?");
            ps.setLong(1, id.longValue());
            ResultSet rs = ps.executeQuery();
            // Closing ps in finally also closes rs, because JDBC closes a statement's result sets
            // along with it, so no result set in this class is closed on its own.
            return mapSingleResult(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read Video with id = %s", new Object[]{id}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Rewrites the descriptive columns of an existing row, keyed by id. The required fields are
     * those of create plus a non-null id. number_viewed, bookmark, date_added, file_type and the
     * stack columns are not in the SET list and keep their stored values, and an id with no row
     * updates nothing without an error.
     */
    @Override
    public void update(Video transientObject) throws InvalidArgumentException, PersistenceException {
        if (transientObject == null || transientObject.getId() == null || ObjectValidator.isEmpty(transientObject.getTitle()) || ObjectValidator.isEmpty(transientObject.getFileName()) ||
                transientObject.getFileSize() == null || transientObject.getFolderId() == null)
            throw new InvalidArgumentException("Cannot update Video. Required data is missing.");
        log.debug(String.format("Updating Video (id = %s)", new Object[]{transientObject.getId()}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    "UPDATE media_item SET title = ?, file_size = ?, file_name = ?, folder_id = ?, container =?, creation_date = ?, description = ?, width = ?, height = ?, duration = ?, bitrate = ?, " +
                            "mpaa_rating = ?, sort_title = ?, cover_image_id = ?, order_number = ?, season_number = ?, " +
                            "series_id = ?, dirty = ?, audio_tracks = ?, vcodec = ?, fps = ?, content_type = ?, timestamp_type = ?," +
                            "video_stream_index = ?, h264_profile = ?, h264_level = ?, ftyp = ?, file_path = ?," +
                            "repository_id = ?, online_identifiers = ?, sar = ?, vfourcc = ?, embedded_subtitles = ?, open_subtitles_hash = ?, release_year = ?, " +
                            "rating = ? WHERE id = ?");
            // Setters follow the SET list, whose column order differs from create's INSERT, and
            // the id comes last for the WHERE clause; reordering the SET list means moving the
            // setters with it.
            int idx = 1;
            ps.setString(idx++, JdbcUtils.trimToMaxLength(transientObject.getTitle(), MediaItem.TITLE_MAX_LENGTH));
            ps.setLong(idx++, transientObject.getFileSize().longValue());
            ps.setString(idx++, transientObject.getFileName());
            JdbcUtils.setLongValueOnStatement(ps, idx++, transientObject.getFolderId());
            ps.setString(idx++, transientObject.getContainer().toString());
            JdbcUtils.setTimestampValueOnStatement(ps, idx++, transientObject.getDate());
            JdbcUtils.setStringValueOnStatement(ps, idx++, transientObject.getDescription());
            JdbcUtils.setIntValueOnStatement(ps, idx++, transientObject.getWidth());
            JdbcUtils.setIntValueOnStatement(ps, idx++, transientObject.getHeight());
            JdbcUtils.setIntValueOnStatement(ps, idx++, transientObject.getDuration());
            JdbcUtils.setIntValueOnStatement(ps, idx++, transientObject.getBitrate());
            JdbcUtils.setStringValueOnStatement(ps, idx++, transientObject.getMPAARating().name());
            // The sort title is recomputed from the title on each update, so renaming a video also
            // moves it in every title-ordered listing.
            ps.setString(idx++, JdbcUtils.trimToMaxLength(createSortName(transientObject.getTitle()), MediaItem.TITLE_MAX_LENGTH));
            JdbcUtils.setLongValueOnStatement(ps, idx++, transientObject.getThumbnailId());
            JdbcUtils.setIntValueOnStatement(ps, idx++, transientObject.getEpisodeNumber());
            JdbcUtils.setIntValueOnStatement(ps, idx++, transientObject.getSeasonNumber());
            JdbcUtils.setLongValueOnStatement(ps, idx++, transientObject.getSeriesId());
            // dirty is rewritten from the object here, in its SET-list slot between series_id and
            // audio_tracks.
            ps.setInt(idx++, transientObject.isDirty() ? 1 : 0);
            JdbcUtils.setStringValueOnStatement(ps, idx++, CollectionUtils.listToCSV(transientObject.getAudioTracks(), ",", true));
            JdbcUtils.setStringValueOnStatement(ps, idx++, transientObject.getVideoCodec().toString());
            JdbcUtils.setStringValueOnStatement(ps, idx++, JdbcUtils.trimToMaxLength(transientObject.getFps(), 10));
            JdbcUtils.setStringValueOnStatement(ps, idx++, transientObject.getContentType().toString());
            JdbcUtils.setStringValueOnStatement(ps, idx++,
                    transientObject.getTimestampType() != null ? transientObject.getTimestampType().toString() : null);
            JdbcUtils.setIntValueOnStatement(ps, idx++, transientObject.getVideoStreamIndex());
            JdbcUtils.setStringValueOnStatement(ps, idx++,
                    transientObject.getH264Profile() != null ? transientObject.getH264Profile().toString() : null);
            JdbcUtils.setStringValueOnStatement(ps, idx++, H264LevelType.parseToString(transientObject.getH264Levels()));
            JdbcUtils.setStringValueOnStatement(ps, idx++, transientObject.getFtyp());
            ps.setString(idx++, transientObject.getFilePath());
            JdbcUtils.setLongValueOnStatement(ps, idx++, transientObject.getRepositoryId());
            JdbcUtils.setStringValueOnStatement(ps, idx++, OnlineDBIdentifier.parseToString(transientObject.getOnlineIdentifiers()));
            JdbcUtils.setStringValueOnStatement(ps, idx++, transientObject.getSar() != null ? transientObject.getSar().toString() : null);
            JdbcUtils.setStringValueOnStatement(ps, idx++, JdbcUtils.trimToMaxLength(transientObject.getVideoFourCC(), MediaItem.FOURCC_MAX_LENGTH));
            JdbcUtils.setStringValueOnStatement(ps, idx++, CollectionUtils.listToCSV(transientObject.getEmbeddedSubtitles(), ",", true));
            JdbcUtils.setStringValueOnStatement(ps, idx++, transientObject.getOpenSubtitlesHash());
            // release_year is set to DateUtils.getYear of the creation date, not to
            // getReleaseYear, so after an update the stored year follows getDate().
            ps.setInt(idx++, DateUtils.getYear(transientObject.getDate()));
            JdbcUtils.setBigDecimalValueOnStatement(ps, idx++, transientObject.getRating());
            // Bound last because the WHERE id placeholder is the final one.
            ps.setLong(idx++, transientObject.getId().longValue());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot update Video with id %s", new Object[]{transientObject.getId()}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns one page of videos, optionally narrowed by type, ordered by lowercased sort title
     * with the file name breaking ties. The SQL is concatenated from the fragments of
     * bookmarkField, playHistoryTable, usersTable, movieTypeCondition, stackingCondition,
     * userConditionForMediaItem, ratingCondition and paginationQuery, all given the same Optional
     * user. The method declares no checked exception yet throws PersistenceException, so that
     * exception is unchecked and reaches callers as a runtime failure.
     */
    @Override
    public List<Video> retrieveVideos(int type, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos of type %s (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(type), Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // bookmarkField(user) is followed directly by FROM, so its text must end in whitespace
            // and must supply the column labelled bookmark that initVideo reads. media_item.id and
            // media_item.repository_id are qualified so they stay unambiguous once other tables
            // are joined, and aliased back to the plain labels initVideo looks up.
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ").append(bookmarkField(user))
                            .append("FROM media_item").append(playHistoryTable(user, false)).append(usersTable(user)).append(" WHERE file_type = ? ")
                            .append(movieTypeCondition(type)).append(stackingCondition(stackingEnabled)).append(userConditionForMediaItem(user)).append(ratingCondition(user))
                            .append("ORDER BY lower(sort_title), lower(file_name) ").append(paginationQuery(startingIndex, requestedCount)).toString());

            // Only index 1 is bound, so the fragments appended above must carry no placeholders of
            // their own.
            ps.setString(1, MediaFileType.VIDEO.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos of type %s", new Object[]{Integer.valueOf(type)}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts matching videos with the same type, stacking, user and rating fragments as
     * retrieveVideos, but without the bookmark column, the playHistoryTable join, ordering or
     * pagination. fetchCount reads the result under the alias c given in the SELECT.
     */
    @Override
    public int retrieveVideosCount(int type, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos of type %s [%s]", new Object[]{Integer.valueOf(type), printableUser(user)}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item").append(usersTable(user)).append(" WHERE file_type = ? ")
                            .append(movieTypeCondition(type)).append(stackingCondition(stackingEnabled)).append(userConditionForMediaItem(user)).append(ratingCondition(user)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos of type %s", new Object[]{Integer.valueOf(type)}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Pages through the videos directly in one folder, ordered only by lowercased file name, so
     * titles play no part in this order. Placeholders are file type, then folder id; a null
     * folderId fails with NullPointerException at longValue.
     */
    @Override
    public List<Video> retrieveVideosForFolder(Long folderId, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos for folder %s (from=%s, count=%s) [%s]", new Object[] { folderId, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ").append(bookmarkField(user))
                            .append("FROM media_item").append(playHistoryTable(user, false)).append(usersTable(user)).append(" WHERE file_type = ? AND folder_id = ? ")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled))
                            .append("ORDER BY lower(file_name) ")
                            .append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, folderId.longValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos for folder %s", new Object[]{folderId}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Count for retrieveVideosForFolder with the same folder, user, rating and stacking filters;
     * file type is bound first and folder id second, matching their order in the SQL text.
     */
    @Override
    public int retrieveVideosForFolderCount(Long folderId, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos for folder %s [%s]", new Object[] { folderId, printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item")
                            .append(usersTable(user)).append("WHERE file_type = ? and folder_id = ?").append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, folderId.longValue());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos for folder %s", new Object[]{folderId}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists a playlist's videos in the playlist's own item order by joining playlist_item. Each
     * playlist_item row yields a result row, so a video placed in the playlist twice comes back
     * twice. p.item_order is selected but initVideo does not read it.
     */
    @Override
    public List<Video> retrieveVideosForPlaylist(Long playlistId, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos for playlist %s (from=%s, count=%s) [%s]", new Object[] { playlistId, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, p.item_order, ").append(bookmarkField(user))
                            .append("FROM media_item ").append(playHistoryTable(user, false)).append(usersTable(user)).append(", playlist_item p ").append(
                                    "WHERE p.media_item_id = media_item.id AND media_item.file_type = ? and p.playlist_id = ?").append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled))
                            .append("ORDER BY p.item_order ").append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, playlistId.longValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos for playlist %s", new Object[]{playlistId}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts playlist entries of type video. Here the SQL names playlist_id before file_type, so
     * the playlist id is bound to index 1 and the file type to index 2, the reverse of the list
     * query.
     */
    @Override
    public int retrieveVideosForPlaylistCount(Long playlistId, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos for playlist %s [%s]", new Object[] { playlistId, printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item, playlist_item p ")
                                    .append(usersTable(user)).append("WHERE p.media_item_id = media_item.id AND p.playlist_id = ? AND media_item.file_type = ?").append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).toString());

            ps.setLong(1, playlistId.longValue());
            ps.setString(2, MediaFileType.VIDEO.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos for playlist %s", new Object[]{playlistId}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists videos tagged with a genre through genre_item.
     * seriesContentTypeCondition(filterOutSeries) is appended next to the user, rating and
     * stacking fragments, and rows are ordered by sort title, then file name.
     */
    @Override
    public List<Video> retrieveVideosForGenre(Long genreId, Optional<User> user, int startingIndex, int requestedCount, boolean filterOutSeries, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos for genre %s (from=%s, count=%s) [%s]", new Object[] { genreId, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar,vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ").append(bookmarkField(user))
                            .append("FROM media_item").append(playHistoryTable(user, false)).append(usersTable(user)).append(", genre_item ")
                            .append("WHERE file_type = ? and genre_item.media_item_id = media_item.id AND genre_item.genre_id = ? ")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries))
                            .append(stackingCondition(stackingEnabled))
                            .append("ORDER BY lower(sort_title), lower(file_name) ")
                            .append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, genreId.longValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos for genre %s", new Object[]{genreId}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts genre_item rows joined to video rows under the same filters as
     * retrieveVideosForGenre, so each matching genre_item row counts once.
     */
    @Override
    public int retrieveVideosForGenreCount(Long genreId, Optional<User> user, boolean filterOutSeries, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos for genre %s [%s]", new Object[] { genreId, printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder()
                            .append("SELECT count(genre_item.media_item_id) as c FROM genre_item, media_item ").append(usersTable(user))
                            .append("WHERE genre_item.media_item_id = media_item.id AND file_type = ? and genre_item.genre_id = ?").append(userConditionForMediaItem(user)).append(ratingCondition(user))
                            .append(seriesContentTypeCondition(filterOutSeries)).append(stackingCondition(stackingEnabled)).toString());
            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, genreId.longValue());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos for genre %s", new Object[]{genreId}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists videos in which a person holds a given role, joining person_role and person. DISTINCT
     * applies to the whole selected row, since the parentheses around media_item.id only group
     * that expression, so it drops a row only when every selected column repeats. Placeholders run
     * file type, person id, role.
     */
    @Override
    public List<Video> retrieveVideosForPerson(Long personId, Person.RoleType role, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos for person %s with role %s (from=%s, count=%s) [%s]", new Object[] { personId, role, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT DISTINCT(media_item.id) as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                            .append(bookmarkField(user)).append("FROM media_item").append(playHistoryTable(user, false)).append(usersTable(user)).append(", person_role r, person p ")
                            .append("WHERE media_item.file_type = ? and p.id = r.person_id and r.media_item_id = media_item.id and p.id=? and r.role_type = ? ")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).append("ORDER BY lower(media_item.sort_title), lower(media_item.file_name) ")
                            .append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, personId.longValue());
            // The role is bound by toString, so the stored role_type text must equal RoleType's
            // toString for a match; a null role fails here with NullPointerException.
            ps.setString(3, role.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos for person %s with role %s", new Object[] { personId, role }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts distinct video ids for the person and role, so several person_role rows linking one
     * video count as one.
     */
    @Override
    public int retrieveVideosForPersonCount(Long personId, Person.RoleType role, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos for person %s with role %s [%s]", new Object[] { personId, role, printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder()
                            .append("SELECT count(DISTINCT(media_item.id)) as c FROM media_item, person_role r, person p ").append(usersTable(user))
                            .append("WHERE media_item.file_type = ? and p.id = r.person_id and r.media_item_id = media_item.id and p.id=? and r.role_type = ?").append(userConditionForMediaItem(user))
                            .append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, personId.longValue());
            ps.setString(3, role.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos for person %s with role %s", new Object[]{personId, role}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists one season of a series in episode order: order_number first, then file name for videos
     * sharing a number or having none. Filters are file type, series, season, the user fragment
     * and the stacking fragment. A null seriesId or season fails with NullPointerException while
     * binding.
     */
    @Override
    public List<Video> retrieveVideosForSeriesSeason(Long seriesId, Integer season, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos for series %s season %s (from=%s, count=%s) [%s]", new Object[] { seriesId, season, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                            .append(bookmarkField(user)).append("FROM media_item").append(playHistoryTable(user, false))
                            .append(usersTable(user)).append("WHERE file_type = ? and series_id = ? and season_number = ? ")
                            .append(userConditionForMediaItem(user)).append(stackingCondition(stackingEnabled)).append("ORDER BY order_number, lower(file_name) ")
                            .append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, seriesId.longValue());
            ps.setInt(3, season.intValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos for series %s season %s", new Object[] { seriesId, season }), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the same season under the same user and stacking fragments; the three placeholders
     * are bound in the order they appear in the SQL.
     */
    @Override
    public int retrieveVideosForSeriesSeasonCount(Long seriesId, Integer season, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos for series %s season %s [%s]", new Object[] { seriesId, season, printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user)).append("WHERE file_type = ? and series_id = ? and season_number = ?")
                            .append(userConditionForMediaItem(user)).append(stackingCondition(stackingEnabled)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, seriesId.longValue());
            ps.setInt(3, season.intValue());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos for series %s season %s", new Object[]{seriesId, season}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns the distinct first characters of sort titles, uppercased in SQL and sorted, one page
     * at a time. Example: sort titles "alien", "Avatar" and "blade" give ["A", "B"]. The first
     * character is taken as it is, so a sort title starting with a digit contributes that digit.
     * No stacking fragment takes part here.
     */
    @Override
    public List<String> retrieveVideoInitials(Optional<User> user, int startingIndex, int requestedCount, boolean filterOutSeries) {
        log.debug(String.format("Retrieving list of video initials (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT DISTINCT upper(substr(sort_title,1,1)) as letter from media_item ").append(usersTable(user)).append("WHERE file_type = ?")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries))
                            .append("ORDER BY letter ").append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ResultSet rs = ps.executeQuery();
            List<String> result = new ArrayList<>();
            while (rs.next()) {
                result.add(rs.getString("letter"));
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of video initials", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the distinct uppercased first characters under the same user, rating and series
     * fragments as retrieveVideoInitials.
     */
    @Override
    public int retrieveVideoInitialsCount(Optional<User> user, boolean filterOutSeries) {
        log.debug(String.format("Retrieving number of video initials [%s]", new Object[]{printableUser(user)}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con
                    .prepareStatement(
                            new StringBuilder().append("SELECT COUNT(DISTINCT upper(substr(sort_title,1,1))) as c from media_item ").append(usersTable(user)).append("WHERE file_type = ?")
                                    .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries)).toString());
            ps.setString(1, MediaFileType.VIDEO.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of video initials", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists videos whose sort title starts with the given initial, ignoring case: the SQL
     * uppercases the title before taking its first character and the initial is uppercased in Java
     * by localeSafeToUppercase. Example: initial "b" is bound as "B" and matches sort titles
     * "blade" and "Batman".
     */
    @Override
    public List<Video> retrieveVideosForInitial(String initial, Optional<User> user, int startingIndex, int requestedCount, boolean filterOutSeries, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos with initial %s (from=%s, count=%s) [%s]", new Object[] { initial, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append("h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                            "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                            .append(bookmarkField(user)).append("FROM media_item")
                            .append(playHistoryTable(user, false)).append(usersTable(user)).append("WHERE file_type = ? and substr(upper(sort_title),1,1) = ? ").append(userConditionForMediaItem(user))
                            .append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries)).append(stackingCondition(stackingEnabled)).append("ORDER BY lower(sort_title), lower(file_name) ")
                            .append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setString(2, StringUtils.localeSafeToUppercase(initial));
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos with initial %s", new Object[]{initial}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Count for retrieveVideosForInitial with the same uppercasing of initial and title and the
     * same user, rating, series and stacking fragments.
     */
    @Override
    public int retrieveVideosForInitialCount(String initial, Optional<User> user, boolean filterOutSeries, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos with initial %s [%s]", new Object[] { initial, printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user)).append("WHERE file_type = ? and substr(upper(sort_title),1,1) = ?")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries)).append(stackingCondition(stackingEnabled)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setString(2, StringUtils.localeSafeToUppercase(initial));
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos with initial %s", new Object[]{initial}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists recently played videos, newest first, by selecting lastViewedField(user) as
     * last_viewed and joining through playHistoryTable(user, true) with lastViewedCondition(user,
     * true). The page size handed to paginationQuery is requestedCount passed through
     * normalizeCount together with the figure countPortion derives from maxReturned and
     * startingIndex.
     */
    @Override
    public List<Video> retrieveLastViewedVideos(int maxReturned, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled)
            throws InvalidRequestedCountException {
        log.debug(String.format("Retrieving list of %s last viewed videos (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(maxReturned), Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));

        // countPortion runs before a connection is taken, so anything it throws leaves no
        // connection to release.
        int availableCount = countPortion(maxReturned, startingIndex);

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                            .append(lastViewedField(user)).append(" as last_viewed, ").append(bookmarkField(user))
                            .append("FROM media_item ").append(playHistoryTable(user, true)).append(usersTable(user)).append("WHERE file_type = ?").append(lastViewedCondition(user, true))
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).append("ORDER BY last_viewed DESC ")
                            .append(paginationQuery(startingIndex, normalizeCount(requestedCount, availableCount))).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of %s last viewed videos", new Object[]{Integer.valueOf(maxReturned)}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts played videos with the same history join and conditions as the list. maxReturned
     * appears only in the log and error messages; the returned count is not capped by it, unlike
     * retrieveLastAddedNotViewedVideosCount.
     */
    @Override
    public int retrieveLastViewedVideosCount(int maxReturned, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of %s last viewed videos [%s]", new Object[] { Integer.valueOf(maxReturned), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item ").append(playHistoryTable(user, true)).append(usersTable(user)).append("WHERE file_type = ?")
                            .append(lastViewedCondition(user, true)).append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of %s last viewed videos", new Object[]{Integer.valueOf(maxReturned)}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists the newest videos by date_added, descending, with the page size limited the same way
     * as in retrieveLastViewedVideos. The history join here is playHistoryTable(user, false) and
     * no last-viewed condition is applied.
     */
    @Override
    public List<Video> retrieveLastAddedVideos(int maxReturned, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled) throws InvalidRequestedCountException {
        log.debug(String.format("Retrieving list of %s last added videos (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(maxReturned), Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));

        int availableCount = countPortion(maxReturned, startingIndex);

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder()
                            .append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,")
                            .append("h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ").append(bookmarkField(user)).append("FROM media_item ")
                            .append(playHistoryTable(user, false)).append(usersTable(user)).append("WHERE file_type = ? ").append(stackingCondition(stackingEnabled)).append(userConditionForMediaItem(user))
                            .append(ratingCondition(user)).append("ORDER BY date_added DESC ").append(paginationQuery(startingIndex, normalizeCount(requestedCount, availableCount))).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of %s last added videos", new Object[]{Integer.valueOf(maxReturned)}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Type 0 takes neither branch of movieTypeCondition unless TYPE_MOVIES or TYPE_SERIES equals
     * 0, so every video row passing the user, rating and stacking fragments is counted; no query
     * of its own is issued here.
     */
    @Override
    public int retrieveLastAddedVideosCount(int maxReturned, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of %s last added videos", new Object[]{Integer.valueOf(maxReturned)}));

        // count of all videos, capped at maxReturned
        int count = retrieveVideosCount(0, user, stackingEnabled);
        return normalizeCount(count, maxReturned);
    }

    /**
     * Finds the most recently played episode of a series and returns a one-entry map from that
     * video's id to its season number, for example {42=3}. The history fragments are the pair
     * retrieveLastViewedVideos uses, and no usersTable or rating fragment is applied. FETCH FIRST
     * 1 ROW ONLY keeps just the newest row after sorting by last_viewed descending.
     */
    @Override
    public Map<Long, Integer> retrieveLastViewedEpisode(Long seriesId, Optional<User> user) {
        log.debug(String.format("Retrieving last episode for series %s", new Object[]{seriesId}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(new StringBuilder().append("SELECT id, season_number, ").append(lastViewedField(user)).append(" as last_viewed FROM media_item ").append(playHistoryTable(user, true)).append("WHERE file_type = ? AND series_id = ? ").append(lastViewedCondition(user, true)).append("ORDER BY last_viewed DESC FETCH FIRST 1 ROW ONLY").toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setLong(2, seriesId.longValue());
            ResultSet rs = ps.executeQuery();
            // No played episode yields null rather than an empty map, so callers have to test for
            // null.
            if (!rs.next()) {
                return null;
            }

            Map<Long, Integer> result = new HashMap<>();
            // Read by position: column 1 is id and column 2 season_number, following the SELECT
            // order, so reordering the select list changes what lands in the map.
            result.put(Long.valueOf(rs.getLong(1)), Integer.valueOf(rs.getInt(2)));
            return result;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read last episode for series %s", new Object[]{seriesId}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns distinct release years, newest first, paged. rs.getInt turns a NULL release_year
     * into 0, so videos without a year show up as year 0.
     */
    @Override
    public List<Integer> retrieveVideoReleaseYears(Optional<User> user, int startingIndex, int requestedCount, boolean filterOutSeries) {
        log.debug(String.format("Retrieving list of videos' release years (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT distinct release_year FROM media_item ").append(usersTable(user)).append("WHERE file_type = ? ")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries))
                            .append("ORDER BY release_year desc ").append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ResultSet rs = ps.executeQuery();
            List<Integer> years = new ArrayList<>();
            while (rs.next()) {
                years.add(Integer.valueOf(rs.getInt("release_year")));
            }
            return years;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of videos' release years", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts distinct release years under the same user, rating and series fragments; as in
     * standard SQL, COUNT(DISTINCT ...) leaves NULL values out.
     */
    @Override
    public int retrieveVideoReleaseYearsCount(Optional<User> user, boolean filterOutSeries) {
        log.debug(String.format("Retrieving number of video release years [%s]", new Object[]{printableUser(user)}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT COUNT(DISTINCT(release_year)) as c from media_item ").append(usersTable(user)).append("WHERE file_type = ?")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries)).toString());
            ps.setString(1, MediaFileType.VIDEO.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of video release years", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * A year holds the videos that retrieveVideoReleaseYears lists it for, with episodes unless
     * series are filtered out.
     */
    @Override
    public List<Video> retrieveMoviesForReleaseYear(Integer releaseYear, Optional<User> user, int startingIndex, int requestedCount, boolean filterOutSeries, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos with release year %s (from=%s, count=%s) [%s]", new Object[] { releaseYear, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            // Placeholders are file type and release year; rows are ordered by lowercased sort
            // title, then file name, and paged.
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                            .append(bookmarkField(user)).append("FROM media_item")
                            .append(playHistoryTable(user, false)).append(usersTable(user)).append("WHERE file_type = ? and release_year = ? ").append(userConditionForMediaItem(user))
                            .append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries)).append(stackingCondition(stackingEnabled)).append("ORDER BY lower(sort_title), lower(file_name) ")
                            .append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            // A null releaseYear fails here with NullPointerException at intValue.
            ps.setInt(2, releaseYear.intValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos with releaseYear %s", new Object[]{releaseYear}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Count for one release year with the same user, rating, series and stacking fragments as the
     * list.
     */
    @Override
    public int retrieveMoviesForReleaseYearCount(Integer releaseYear, Optional<User> user, boolean filterOutSeries, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos with release year %s [%s]", new Object[] { releaseYear, printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder()
                            .append("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user))
                            .append("WHERE file_type = ? and release_year = ? ").append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(seriesContentTypeCondition(filterOutSeries)).append(stackingCondition(stackingEnabled)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setInt(2, releaseYear.intValue());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos with release year %s", new Object[]{releaseYear}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists the distinct MPAA ratings present among movies, with content type pinned to MOVIE,
     * paged. ORDER BY sorts the stored names as text, descending, not by any order MPAARating
     * itself defines.
     */
    @Override
    public List<MPAARating> retrieveMovieRatings(Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of videos' ratings (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT distinct mpaa_rating FROM media_item ").append(usersTable(user)).append("WHERE file_type = ? and content_type = ? ")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user))
                            .append("ORDER BY mpaa_rating desc ").append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setString(2, ContentType.MOVIE.toString());
            ResultSet rs = ps.executeQuery();
            List<MPAARating> ratings = new ArrayList<>();
            while (rs.next()) {
                // Each stored value must be an exact MPAARating constant name: valueOf gets the
                // raw text, without the uppercasing or NULL-to-UNKNOWN step initVideo applies, and
                // throws for anything else.
                ratings.add(MPAARating.valueOf(rs.getString("mpaa_rating")));
            }
            return ratings;
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of videos' ratings", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts distinct MPAA ratings among movies under the same user and rating fragments as
     * retrieveMovieRatings.
     */
    @Override
    public int retrieveMovieRatingsCount(Optional<User> user) {
        log.debug(String.format("Retrieving number of video ratings [%s]", new Object[]{printableUser(user)}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT COUNT(DISTINCT(mpaa_rating)) as c from media_item ").append(usersTable(user)).append("WHERE file_type = ? and content_type = ? ")
                            .append(userConditionForMediaItem(user)).append(ratingCondition(user)).toString());
            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setString(2, ContentType.MOVIE.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read number of video ratings", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists movies with one MPAA rating. The rating is bound by name(), the form create and update
     * store, and the content type is pinned to MOVIE by a placeholder rather than through
     * movieTypeCondition.
     */
    @Override
    public List<Video> retrieveMoviesForRating(MPAARating rating, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos with rating %s (from=%s, count=%s) [%s]", new Object[] { rating, Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                            .append(bookmarkField(user)).append("FROM media_item").append(playHistoryTable(user, false))
                            .append(usersTable(user)).append("WHERE file_type = ? and mpaa_rating = ? and content_type = ? ").append(userConditionForMediaItem(user)).append(stackingCondition(stackingEnabled))
                            .append("ORDER BY lower(sort_title), lower(file_name) ").append(paginationQuery(startingIndex, requestedCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setString(2, rating.name());
            ps.setString(3, ContentType.MOVIE.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos with rating %s", new Object[]{rating}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Count for retrieveMoviesForRating with the same three placeholders bound in the same order.
     */
    @Override
    public int retrieveMoviesForRatingCount(MPAARating rating, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of videos with rating %s [%s]", new Object[] { rating, printableUser(user) }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user)).append("WHERE file_type = ? and mpaa_rating = ? and content_type = ? ")
                            .append(userConditionForMediaItem(user)).append(stackingCondition(stackingEnabled)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setString(2, rating.name());
            ps.setString(3, ContentType.MOVIE.toString());
            return fetchCount(ps, "c");
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of videos with rating %s", new Object[]{rating}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Lists recently added videos that pass lastViewedCondition(user, false), newest first by
     * date_added, with the page cut so that paging never reaches past maxReturned rows.
     */
    @Override
    public List<Video> retrieveLastAddedNotViewedVideos(int maxReturned, Optional<User> user, int startingIndex, int requestedCount, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of %s recently added but unwatched videos (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(maxReturned), Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));

        // Example: maxReturned 50, startingIndex 40, requestedCount 20 give availableCount 10, so
        // the page asks for min(20, 10) = 10 rows; with startingIndex 50 or more availableCount is
        // 0 or below and an empty list returns without touching the database.
        int availableCount = maxReturned - startingIndex;
        if (availableCount <= 0) {
            // Collections.emptyList is immutable, so callers cannot add to the result in this
            // case.
            return Collections.emptyList();
        }
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                            "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                    "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                            .append(bookmarkField(user)).append("FROM media_item")
                            .append(playHistoryTable(user, false)).append(usersTable(user)).append("WHERE file_type = ?")
                            .append(lastViewedCondition(user, false)).append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled))
                            .append("ORDER BY date_added DESC ").append(paginationQuery(startingIndex, requestedCount < availableCount ? requestedCount : availableCount)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, stackingEnabled);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of %s recently added but unwatched videos", new Object[]{Integer.valueOf(maxReturned)}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Counts the recently added, not viewed videos with the same fragments as the list and caps
     * the answer at maxReturned, so a stored count of 120 with maxReturned 50 returns 50.
     */
    @Override
    public int retrieveLastAddedNotViewedVideosCount(int maxReturned, Optional<User> user, boolean stackingEnabled) {
        log.debug(String.format("Retrieving number of %s recently added but unwatched videos [%s]", new Object[]{Integer.valueOf(maxReturned), printableUser(user)}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item ").append(playHistoryTable(user, false)).append(usersTable(user)).append("WHERE file_type = ? ")
                            .append(lastViewedCondition(user, false)).append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ResultSet rs = ps.executeQuery();
            // An aggregate query without GROUP BY returns one row, so this branch is a guard that
            // answers 0.
            if (!rs.next()) {
                return 0;
            }
            int count = rs.getInt("c");
            return count < maxReturned ? count : maxReturned;
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read number of %s recently added but unwatched videos", new Object[]{Integer.valueOf(maxReturned)}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Pages over the rating buckets that hold at least one movie. fetchMovieRatingBuckets runs its
     * full query on every call, and CollectionUtils.getSubList then takes the requested window.
     */
    @Override
    public List<Tupple<Integer, Integer>> retrieveMoviesUserRatingBuckets(Optional<User> user, int startingIndex, int requestedCount) {
        log.debug(String.format("Retrieving list of videos' user rating userRatingBuckets (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        return CollectionUtils.getSubList(fetchMovieRatingBuckets(user), startingIndex, requestedCount);
    }

    /**
     * The bucket count is the size of the same computed list, so it agrees with what
     * retrieveMoviesUserRatingBuckets pages over for the same user.
     */
    @Override
    public int retrieveMoviesUserRatingBucketsCount(Optional<User> user) {
        log.debug(String.format("Retrieving count of videos' user rating userRatingBuckets [%s]", new Object[]{printableUser(user)}));
        return fetchMovieRatingBuckets(user).size();
    }

    /**
     * Lists movies whose rating falls in the bucket whose top value equals ratingTopBoundary,
     * ordered by rating descending, then sort title and file name. With no such bucket in
     * VideoService.userRatingBuckets, Optional.map is skipped and an empty list returns without a
     * query. The query runs inside the lambda, which cannot throw the checked SQLException, so the
     * try/catch sits inside it and rethrows the unchecked PersistenceException.
     */
    @Override
    public List<Video> retrieveMoviesForUserRating(int ratingTopBoundary, Optional<User> user, int startIndex, int count, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos with user rating %s (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(ratingTopBoundary), Integer.valueOf(startIndex), Integer.valueOf(count), printableUser(user) }));
        return VideoService.userRatingBuckets.stream().filter(e -> e.getValueA().equals(Integer.valueOf(ratingTopBoundary))).findFirst().map(bucket -> {
            Connection con = null;
            PreparedStatement ps = null;
            try {
                con = DatabaseManager.getConnection();
                ps = con.prepareStatement(
                        new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append(
                                "h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                        "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                                .append(bookmarkField(user)).append("FROM media_item").append(playHistoryTable(user, false)).append(usersTable(user))
                                .append("WHERE file_type = ? and rating is not null and rating <= ? and rating >= ? and content_type = ? ").append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled))
                                .append("ORDER BY rating DESC, lower(sort_title), lower(file_name) ").append(paginationQuery(startIndex, count)).toString());

                ps.setString(1, MediaFileType.VIDEO.toString());
                // Bounds are the bucket's top plus 0.99 and its bottom, both inclusive. Example:
                // for a bucket (8, 6) the query keeps ratings from 6.0 to 8.99, the range
                // fetchMovieRatingBuckets assigns to that bucket after truncating ratings to 6, 7
                // or 8.
                ps.setFloat(2, bucket.getValueA().intValue() + 0.99F);
                ps.setFloat(3, bucket.getValueB().intValue());
                ps.setString(4, ContentType.MOVIE.toString());
                ResultSet rs = ps.executeQuery();
                return mapResultSet(rs, stackingEnabled);
            } catch (SQLException e) {
                throw new PersistenceException(String.format("Cannot read list of videos with user rating %s", new Object[]{Integer.valueOf(ratingTopBoundary)}), e);
            } finally {
                JdbcUtils.closeStatement(ps);
                DatabaseManager.releaseConnection(con);
            }
        }).orElse(Collections.emptyList());
    }

    /**
     * Count counterpart with the same bucket lookup, returning 0 without a query when no bucket
     * matches. The lambda yields an Integer from fetchCount, orElse supplies Integer 0, and the
     * cast unboxes the result.
     */
    @Override
    public int retrieveMoviesForUserRatingCount(int ratingTopBoundary, Optional<User> user, boolean stackingEnabled) {

        return (int) VideoService.userRatingBuckets.stream().filter(e -> e.getValueA().equals(ratingTopBoundary)).findFirst().map(bucket -> {
            Connection con = null;
            PreparedStatement ps = null;
            try {
                con = DatabaseManager.getConnection();
                ps = con.prepareStatement(new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user))
                        .append("WHERE file_type = ? and rating is not null and rating <= ? and rating >= ? and content_type = ? ").append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).toString());

                ps.setString(1, MediaFileType.VIDEO.toString());
                ps.setFloat(2, bucket.getValueA().intValue() + 0.99F);
                ps.setFloat(3, bucket.getValueB().intValue());
                ps.setString(4, ContentType.MOVIE.toString());
                return fetchCount(ps, "c");
            } catch (SQLException e) {
                throw new PersistenceException(String.format("Cannot read count of videos with user rating %s", new Object[]{Integer.valueOf(ratingTopBoundary)}), e);
            } finally {
                JdbcUtils.closeStatement(ps);
                DatabaseManager.releaseConnection(con);
            }
        }).orElse(0);
    }

    /**
     * Pages over the duration buckets that hold at least one movie; stackingEnabled decides
     * whether a stacked movie is placed by its total length.
     */
    @Override
    public List<Tupple<Integer, Integer>> retrieveMoviesDurationBuckets(Optional<User> user, int startingIndex, int requestedCount, Boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos' duration buckets (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(startingIndex), Integer.valueOf(requestedCount), printableUser(user) }));
        return CollectionUtils.getSubList(fetchMovieDurationBuckets(user, stackingEnabled), startingIndex, requestedCount);
    }

    /**
     * Number of non-empty duration buckets, recomputed from a full query on each call; a null
     * stackingEnabled fails in fetchMovieDurationBuckets at booleanValue.
     */
    @Override
    public int retrieveMoviesDurationBucketsCount(Optional<User> user, Boolean stackingEnabled) {
        log.debug(String.format("Retrieving count of videos' duration buckets [%s]", new Object[]{printableUser(user)}));
        return fetchMovieDurationBuckets(user, stackingEnabled).size();
    }

    /**
     * Lists movies in the duration bucket whose bottom value equals durationBottomBoundary; with
     * no such bucket an empty list returns without a query. Results follow lowercased sort title,
     * then file name.
     */
    @Override
    public List<Video> retrieveMoviesForDuration(int durationBottomBoundary, Optional<User> user, int startIndex, int count, boolean stackingEnabled) {
        log.debug(String.format("Retrieving list of videos with duration %s (from=%s, count=%s) [%s]", new Object[] { Integer.valueOf(durationBottomBoundary), Integer.valueOf(startIndex), Integer.valueOf(count), printableUser(user) }));
        return VideoService.durationBuckets.stream().filter(b -> b.getValueA().equals(Integer.valueOf(durationBottomBoundary))).findFirst().map(bucket -> {
            Connection con = null;
            PreparedStatement ps = null;
            try {
                con = DatabaseManager.getConnection();
                // With stacking, COALESCE takes stack_duration and falls back to the part's own
                // duration when it is NULL, so a stacked movie is placed by its total length.
                // Example: parts of 3000 s and 2400 s with stack_duration 5400 count as 90
                // minutes, not as 50 and 40.
                String durationField = stackingEnabled ? "COALESCE(stack_duration,duration)" : "duration";
                ps = con.prepareStatement(new StringBuilder().append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,").append("h264_profile, h264_level, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                        "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size, ")
                        .append(bookmarkField(user)).append("FROM media_item").append(playHistoryTable(user, false)).append(usersTable(user)).append("WHERE file_type = ? and ")
                        .append(durationField).append(" > ? and ").append(durationField).append(" <= ? and content_type = ? ").append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).append("ORDER BY lower(sort_title), lower(file_name) ")
                        .append(paginationQuery(startIndex, count)).toString());

                ps.setString(1, MediaFileType.VIDEO.toString());
                // Bucket bounds are in minutes and the columns in seconds. As fetchMovieDurationBuckets
                // places a movie by its duration rounded to whole minutes, bucket (90, 120) selects
                // 5429 < duration <= 7229 (90.5 to 120.5 min), and the first bucket starts at 0 s.
                ps.setInt(2, bucket == VideoService.durationBuckets.get(0) ? -1 : bucket.getValueA().intValue() * 60 + 29);
                // A bucket with no top value is open-ended: Integer.MAX_VALUE as the upper bound
                // admits every longer duration.
                ps.setInt(3, bucket.getValueB() != null ? bucket.getValueB().intValue() * 60 + 29 : Integer.MAX_VALUE);
                ps.setString(4, ContentType.MOVIE.toString());
                ResultSet rs = ps.executeQuery();
                return mapResultSet(rs, stackingEnabled);
            } catch (SQLException e) {
                throw new PersistenceException(String.format("Cannot read list of videos with duration %s", new Object[]{Integer.valueOf(durationBottomBoundary)}), e);
            } finally {
                JdbcUtils.closeStatement(ps);
                DatabaseManager.releaseConnection(con);
            }
        }).orElse(Collections.emptyList());
    }

    /**
     * Count for retrieveMoviesForDuration with the same bucket lookup, duration expression and
     * bounds; 0 when no bucket has that bottom value.
     */
    @Override
    public int retrieveMoviesForDurationCount(int durationBottomBoundary, Optional<User> user, boolean stackingEnabled) {

        return (int) VideoService.durationBuckets.stream().filter(e -> e.getValueA().equals(Integer.valueOf(durationBottomBoundary))).findFirst().map(bucket -> {
            Connection con = null;
            PreparedStatement ps = null;
            try {
                con = DatabaseManager.getConnection();
                String durationField = stackingEnabled ? "COALESCE(stack_duration,duration)" : "duration";
                ps = con.prepareStatement(new StringBuilder().append("SELECT count(media_item.id) as c FROM media_item ").append(usersTable(user)).append("WHERE file_type = ?  and ")
                        .append(durationField).append(" > ? and ").append(durationField).append(" <= ? and content_type = ? ").append(userConditionForMediaItem(user)).append(ratingCondition(user)).append(stackingCondition(stackingEnabled)).toString());

                ps.setString(1, MediaFileType.VIDEO.toString());
                ps.setInt(2, bucket == VideoService.durationBuckets.get(0) ? -1 : bucket.getValueA().intValue() * 60 + 29);
                ps.setInt(3, bucket.getValueB() != null ? bucket.getValueB().intValue() * 60 + 29 : Integer.MAX_VALUE);
                ps.setString(4, ContentType.MOVIE.toString());
                return fetchCount(ps, "c");
            } catch (SQLException e) {
                throw new PersistenceException(String.format("Cannot read count of videos with user duration %s", new Object[]{Integer.valueOf(durationBottomBoundary)}), e);
            } finally {
                JdbcUtils.closeStatement(ps);
                DatabaseManager.releaseConnection(con);
            }
        }).orElse(0);
    }

    /**
     * Returns every media_item row whose file path starts with the normalized folder path, mapped
     * as videos with per-file duration and size. There is no file_type condition and no user
     * fragment here, and bookmark is read from the media_item column.
     */
    @Override
    public List<Video> getVideosInFolder(String folderPath) {
        log.debug(String.format("Looking up videos for folder path: %s", new Object[] { folderPath }));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            // On Windows the comparison ignores case: the argument is lowercased and matched
            // against lc_file_path instead of file_path.
            boolean ignoreCase = Platform.isWindows();
            String path = ignoreCase ? folderPath.toLowerCase() : folderPath;

            // The normalized path's length is written into the SQL as a literal while the path
            // itself is bound, so SUBSTR compares exactly that many leading characters. Example: a
            // 12-character normalized path yields SUBSTR(file_path,1,12) = ?, matching stored
            // paths whose first 12 characters equal it.
            String normalizedPath = FileUtils.normalizeFolderPath(path, true);
            con = DatabaseManager.getConnection();
            ps = con
                    .prepareStatement(
                            new StringBuilder()
                                    .append("SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,")
                                    .append("h264_profile, h264_level, bookmark, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                                            "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size ")
                                    .append("FROM media_item WHERE SUBSTR(").append(ignoreCase ? "lc_file_path" : "file_path").append(",1,").append(normalizedPath.length()).append(") = ?").toString());

            ps.setString(1, normalizedPath);
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, false);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot find videos by folder path: %s ", new Object[]{folderPath}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Returns the parts of one stack in stack_order, the 1-based positions updateVideoStack
     * assigns. The head itself is included, since updateVideoStack writes the head's own id into
     * its stack_head_id. Mapping with stacking enabled means each part whose stack columns are set
     * reports the stack's total duration and file size instead of its own.
     */
    @Override
    public List<Video> getVideosInStack(Long stackHeadId) {
        log.debug(String.format("Retrieving list of videos in stack %s", new Object[]{stackHeadId}));
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con.prepareStatement(
                    "SELECT media_item.id as id, title, sort_title, duration, file_size, file_name, folder_id, container, creation_date, cover_image_id, bitrate, description, width, height, mpaa_rating, rating, order_number, season_number, series_id, number_viewed, dirty, audio_tracks, vcodec, fps, content_type, timestamp_type, video_stream_index,"
                            + "h264_profile, h264_level, bookmark, ftyp, file_path, media_item.repository_id as repository_id, online_identifiers, sar, vfourcc, embedded_subtitles, " +
                            "open_subtitles_hash, release_year, stack_head_id, stack_duration, stack_file_size FROM media_item WHERE stack_head_id = ? ORDER BY stack_order");
            ps.setLong(1, stackHeadId.longValue());
            ResultSet rs = ps.executeQuery();
            return mapResultSet(rs, true);
        } catch (SQLException e) {
            throw new PersistenceException(String.format("Cannot read list of videos in stack %s", new Object[]{stackHeadId}), e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Groups the given videos into one stack headed by the first element: one query sums their
     * durations and file sizes, then every row gets the head id, a 1-based position and both
     * totals. A null or empty list is ignored. Every element needs a non-null id; otherwise
     * getId().longValue() throws NullPointerException while the aggregate query is bound, before
     * any row is updated.
     */
    @Override
    public void updateVideoStack(List<Video> videoStack) {
        if (videoStack == null || videoStack.isEmpty()) {
            return;
        }

        log.debug("Updating Video stack");
        Connection con = null;
        PreparedStatement ps = null;
        PreparedStatement aggregatesPs = null;
        try {
            con = DatabaseManager.getConnection();

            // createInClause(videoStack.size()) must produce exactly one placeholder per element,
            // because the loop binds indexes 1..n from list positions 0..n-1. An id listed twice
            // is summed once, since IN matches each row only once.
            aggregatesPs = con
                    .prepareStatement(
                            new StringBuilder().append("SELECT SUM(duration) as d, SUM(file_size) as fs FROM media_item WHERE id IN (").append(JdbcUtils.createInClause(videoStack.size())).append(")")
                                    .toString());
            for (int i = 1; i <= videoStack.size(); i++) {
                aggregatesPs.setLong(i, videoStack.get(i - 1).getId().longValue());
            }
            ResultSet aggregatesRs = aggregatesPs.executeQuery();
            // SUM without GROUP BY always yields one row, so the result of next() is not checked;
            // when no id matches, the sums are NULL and getInt and getLong return 0.
            aggregatesRs.next();
            // Example: parts of 3000 s and 2400 s, sized 700000000 and 650000000 bytes, give
            // stackDuration 5400 and stackFileSize 1350000000, the values every part receives.
            Integer stackDuration = Integer.valueOf(aggregatesRs.getInt("d"));
            Long stackFileSize = Long.valueOf(aggregatesRs.getLong("fs"));

            ps = con.prepareStatement("UPDATE media_item SET stack_head_id = ?, stack_order = ?, stack_duration = ?, stack_file_size = ? WHERE id = ?");
            // The first element's id becomes stack_head_id for all parts, itself included.
            Long stackHeadId = videoStack.get(0).getId();
            for (int i = 0; i < videoStack.size(); i++) {
                Video video = videoStack.get(i);
                // i + 1 makes stack_order 1-based; getVideosInStack sorts by this column.
                updateVideoWithStackInformation(ps, video.getId(), stackHeadId, i + 1, stackDuration, stackFileSize);
            }
        } catch (SQLException e) {
            throw new PersistenceException("Cannot update Video stack", e);
        } finally {
            // Both statements are closed before the connection is released, the aggregate
            // statement first.
            JdbcUtils.closeStatement(aggregatesPs);
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Binds the five placeholders of the stack UPDATE in SET-list order, with the video id last
     * for the WHERE, and runs it once. The same PreparedStatement serves every part, and each call
     * overwrites all five parameters, so no value carries over from the previous part.
     */
    private void updateVideoWithStackInformation(PreparedStatement ps, Long videoId, Long stackHeadId, int order, Integer stackDuration, Long stackFileSize)
            throws SQLException {
        ps.setLong(1, stackHeadId.longValue());
        ps.setInt(2, order);
        ps.setInt(3, stackDuration.intValue());
        ps.setLong(4, stackFileSize.longValue());
        ps.setLong(5, videoId.longValue());
        ps.executeUpdate();
    }

    /**
     * Works out which rating buckets contain at least one movie, sorted by top value, highest
     * first. Every non-null movie rating passing the user and rating fragments is loaded,
     * truncated to an int and matched against VideoService.userRatingBuckets, whose entries are
     * read as (top, bottom).
     */
    private List<Tupple<Integer, Integer>> fetchMovieRatingBuckets(Optional<User> user) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            ps = con
                    .prepareStatement(
                            new StringBuilder().append("SELECT rating FROM media_item ").append(usersTable(user))
                                    .append("WHERE file_type = ? and content_type = ? and rating is not null ").append(userConditionForMediaItem(user)).append(ratingCondition(user)).toString());

            // Only movies with a non-null rating are read, so a library without rated movies
            // yields an empty bucket list.
            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setString(2, ContentType.MOVIE.toString());
            ResultSet rs = ps.executeQuery();
            List<BigDecimal> ratings = new ArrayList<>();
            while (rs.next()) {
                ratings.add(rs.getBigDecimal("rating"));
            }

            // Grouping by bucket keeps each bucket once and only the keys are used. Example:
            // ratings 7.8 and 6.2 truncate to 7 and 6 and, with buckets (10, 8) and (7, 5), both
            // fall into (7, 5), so the result is [(7, 5)]. A rating no bucket covers makes get()
            // throw NoSuchElementException, which is not caught.
            return ratings.stream().mapToInt(BigDecimal::intValue).boxed()
                    .collect(Collectors.groupingBy(r -> {
                        return VideoService.userRatingBuckets.stream()
                                .filter(b -> b.getValueA().intValue() >= r.intValue() && b.getValueB().intValue() <= r.intValue())
                                .findFirst().get();
                    })).keySet().stream().sorted((b1, b2) -> b2.getValueA().compareTo(b1.getValueA()))
                    .collect(Collectors.toList());
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of videos' user rating userRatingBuckets", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Works out which duration buckets contain at least one movie, sorted by bottom value
     * ascending. Durations come from the stack total when stackingEnabled is true, are rounded to
     * whole minutes and matched against VideoService.durationBuckets; a null stackingEnabled fails
     * at booleanValue.
     */
    private List<Tupple<Integer, Integer>> fetchMovieDurationBuckets(Optional<User> user, Boolean stackingEnabled) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = DatabaseManager.getConnection();
            String durationField = stackingEnabled.booleanValue() ? "COALESCE(stack_duration,duration)" : "duration";
            ps = con.prepareStatement(
                    new StringBuilder().append("SELECT ").append(durationField).append(" AS dur FROM media_item ").append(usersTable(user))
                            .append("WHERE file_type = ? AND content_type = ? ").append(stackingCondition(stackingEnabled.booleanValue())).append(userConditionForMediaItem(user))
                            .append(ratingCondition(user)).toString());

            ps.setString(1, MediaFileType.VIDEO.toString());
            ps.setString(2, ContentType.MOVIE.toString());
            ResultSet rs = ps.executeQuery();
            List<Integer> durations = new ArrayList<>();
            while (rs.next()) {
                // Math.round on a float rounds halves up: 5429 s is 90.48 min and becomes 90, 5430
                // s is 90.5 and becomes 91. A NULL duration reads as 0 through getInt and lands at
                // 0 minutes.
                durations.add(Integer.valueOf(Math.round(rs.getInt("dur") / 60.0F)));
            }

            return durations.stream()
                    .collect(Collectors.groupingBy(d -> {
                        // A bucket matches when its bottom is at most one minute above d and its
                        // top is missing or at least d; findFirst keeps the earliest match in list
                        // order. Example: for d = 90 both (60, 90) and (90, 120) pass, and
                        // whichever comes first in VideoService.durationBuckets wins. get() throws
                        // NoSuchElementException when no bucket matches.
                        return VideoService.durationBuckets.stream()
                                .filter(b -> b.getValueA().intValue() <= d.intValue() + 1
                                        && (b.getValueB() == null || b.getValueB().intValue() >= d.intValue()))
                                .findFirst().get();
                    })).keySet().stream().sorted(Comparator.comparing(Tupple::getValueA)).collect(Collectors.toList());
        } catch (SQLException e) {
            throw new PersistenceException("Cannot read list of videos' duration buckets", e);
        } finally {
            JdbcUtils.closeStatement(ps);
            DatabaseManager.releaseConnection(con);
        }
    }

    /**
     * Maps only the first row, or returns null when the result set is empty; any later rows are
     * ignored.
     */
    protected Video mapSingleResult(ResultSet rs, Boolean stackingEnabled) throws SQLException {
        if (rs.next()) {
            return initVideo(rs, stackingEnabled);
        }
        return null;
    }

    /**
     * Maps every row in result-set order, so the SQL's ORDER BY decides the list order; no rows
     * gives an empty, modifiable ArrayList.
     */
    protected List<Video> mapResultSet(ResultSet rs, Boolean stackingEnabled) throws SQLException {
        List<Video> result = new ArrayList<>();
        while (rs.next()) {
            result.add(initVideo(rs, stackingEnabled));
        }
        return result;
    }

    /**
     * Builds one Video from the current row, reading each column by label, so the SELECT must
     * supply all of them, including bookmark, number_viewed and the three stack columns. With
     * stackingEnabled true and the stack columns set, the stack totals replace the row's own file
     * size and duration; otherwise the per-file values are kept.
     */
    private Video initVideo(ResultSet rs, Boolean stackingEnabled) throws SQLException {
        Long id = Long.valueOf(rs.getLong("id"));
        String title = rs.getString("title");
        String sortTitle = rs.getString("sort_title");
        Integer duration = JdbcUtils.getIntFromResultSet(rs, "duration");
        Integer stackDuration = JdbcUtils.getIntFromResultSet(rs, "stack_duration");
        Long fileSize = JdbcUtils.getLongFromResultSet(rs, "file_size");
        Long stackFileSize = JdbcUtils.getLongFromResultSet(rs, "stack_file_size");
        String fileName = rs.getString("file_name");
        String filePath = rs.getString("file_path");
        // rs.getLong and rs.getInt return 0 for SQL NULL, so folder_id, repository_id and
        // number_viewed come back as 0 rather than null.
        Long folderId = Long.valueOf(rs.getLong("folder_id"));
        Long repositoryId = Long.valueOf(rs.getLong("repository_id"));
        // Enum columns are parsed with valueOf only when non-null; a stored name that is not a
        // constant throws IllegalArgumentException, which passes through untranslated since only
        // SQLException is declared.
        VideoContainer container = rs.getString("container") != null ? VideoContainer.valueOf(rs.getString("container")) : null;
        VideoCodec vCodec = rs.getString("vcodec") != null ? VideoCodec.valueOf(rs.getString("vcodec")) : null;
        Date date = rs.getTimestamp("creation_date");
        Long thumbnailId = JdbcUtils.getLongFromResultSet(rs, "cover_image_id");
        String description = rs.getString("description");
        Integer bitrate = JdbcUtils.getIntFromResultSet(rs, "bitrate");
        Integer width = JdbcUtils.getIntFromResultSet(rs, "width");
        Integer height = JdbcUtils.getIntFromResultSet(rs, "height");
        String fps = rs.getString("fps");
        String mpaaRating = rs.getString("mpaa_rating");
        BigDecimal rating = rs.getBigDecimal("rating");
        ContentType contentType = rs.getString("content_type") != null ? ContentType.valueOf(rs.getString("content_type")) : null;
        Integer episodeNumber = JdbcUtils.getIntFromResultSet(rs, "order_number");
        Integer seasonNumber = JdbcUtils.getIntFromResultSet(rs, "season_number");
        Long seriesId = JdbcUtils.getLongFromResultSet(rs, "series_id");
        Integer numberViewed = Integer.valueOf(rs.getInt("number_viewed"));
        TransportStreamTimestamp timestampType = rs.getString("timestamp_type") != null ? TransportStreamTimestamp.valueOf(rs.getString("timestamp_type")) : null;
        Integer videoStreamIndex = JdbcUtils.getIntFromResultSet(rs, "video_stream_index");
        H264Profile h264Profile = rs.getString("h264_profile") != null ? H264Profile.valueOf(rs.getString("h264_profile")) : null;
        String h264LevelsSCV = rs.getString("h264_level");
        String ftyp = rs.getString("ftyp");
        Integer bookmark = JdbcUtils.getIntFromResultSet(rs, "bookmark");
        String onlineIdentifiersCSV = rs.getString("online_identifiers");
        String sar = rs.getString("sar");
        String videoFourCC = rs.getString("vfourcc");
        String embeddedSubtitles = rs.getString("embedded_subtitles");
        Integer releaseYear = JdbcUtils.getIntFromResultSet(rs, "release_year");
        Long stackHeadId = JdbcUtils.getLongFromResultSet(rs, "stack_head_id");
        String audioTracks = rs.getString("audio_tracks");
        String openSubtitlesHash = rs.getString("open_subtitles_hash");
        boolean dirty = rs.getBoolean("dirty");

        // The constructor receives the stack's total size when stacking is on and stack_file_size
        // is set. Example: a part of 700000000 bytes in a stack of 1350000000 bytes reports
        // 1350000000 with stacking and 700000000 without.
        Video video = new Video(title, container, fileName, filePath, (stackingEnabled.booleanValue() && stackFileSize != null) ? stackFileSize : fileSize, folderId, repositoryId, date);

        video.setId(id);
        video.setSortTitle(sortTitle);
        // Same choice for duration: 2400 s for the part itself, or 5400 s from its stack when
        // stacking is on and stack_duration is set.
        video.setDuration((stackingEnabled.booleanValue() && stackDuration != null) ? stackDuration : duration);
        video.setThumbnailId(thumbnailId);
        video.setDescription(description);
        video.setBitrate(bitrate);
        video.setWidth(width);
        video.setHeight(height);
        video.setFps(fps);
        // Stored names are uppercased before lookup, and NULL maps to MPAARating.UNKNOWN, so this
        // mapping never sets a null rating.
        video.setMPAARating(
                mpaaRating != null ? MPAARating.valueOf(StringUtils.localeSafeToUppercase(mpaaRating)) : MPAARating.UNKNOWN);
        video.setRating(rating);
        video.setEpisodeNumber(episodeNumber);
        video.setSeasonNumber(seasonNumber);
        video.setSeriesId(seriesId);
        video.setNumberViewed(numberViewed);
        video.setVideoCodec(vCodec);
        video.setContentType(contentType);
        video.setTimestampType(timestampType);
        video.setVideoStreamIndex(videoStreamIndex);
        video.setH264Profile(h264Profile);
        video.setH264Levels(H264LevelType.parseFromString(h264LevelsSCV));
        video.setBookmark(bookmark);
        video.setFtyp(ftyp);
        // SourceAspectRatio is built from the stored text, which create and update write with
        // toString, so its constructor has to accept that form; it is called even when the column
        // is NULL.
        video.setSar(new SourceAspectRatio(sar));
        video.setOnlineIdentifiers(OnlineDBIdentifier.parseFromString(onlineIdentifiersCSV));
        video.setVideoFourCC(videoFourCC);
        // Embedded subtitles and audio tracks are added into the lists the getters return, so
        // Video has to hand out modifiable lists here.
        video.getEmbeddedSubtitles().addAll(EmbeddedSubtitles.fromString(embeddedSubtitles));
        video.setReleaseYear(releaseYear);
        // Optional.ofNullable turns a NULL stack_head_id into an empty Optional.
        video.setStackHeadId(Optional.ofNullable(stackHeadId));
        video.getAudioTracks().addAll(AudioTrack.fromString(audioTracks));
        video.setOpenSubtitlesHash(openSubtitlesHash);
        video.setDirty(dirty);
        return video;
    }

    // type 2 limits to movies, type 1 to episodes, any other value adds no condition
    private String movieTypeCondition(int type) {
        // Content type goes into the SQL as a quoted literal from ContentType's toString instead
        // of a placeholder, which keeps the callers' parameter indexes fixed. The fragment begins
        // with AND and ends with a space so it slots between WHERE conditions; any other type
        // returns the empty string.
        String seriesSegment = "";
        if (type == TYPE_MOVIES)
            seriesSegment = new StringBuilder().append("AND content_type = '").append(ContentType.MOVIE).append("' ").toString();
        else if (type == TYPE_SERIES)
            seriesSegment = new StringBuilder().append("AND content_type = '").append(ContentType.EPISODE).append("' ").toString();
        return seriesSegment;
    }

    /**
     * Builds an IN list, written as SQL literals, of the names MPAARating.lessThanOrEqualNames
     * returns for the user's maximum allowed rating. Example: for two names X and Y the names are
     * joined with "','" inside the outer quotes, giving " AND mpaa_rating IN ('X','Y') ". An empty
     * Optional user, or a user without a maximum rating, yields the empty string, so no rating
     * filter applies.
     */
    protected String ratingCondition(Optional<User> user) {
        return user.map(u -> u.getMaxAllowedMPAARating().map(mar -> {
            List<String> mparRatings = new ArrayList<>(MPAARating.lessThanOrEqualNames(mar));
            return new StringBuilder(" AND mpaa_rating IN ('").append(CollectionUtils.listToCSV(mparRatings, "','", false)).append("') ").toString();
        }).orElse("")).orElse("");
    }

}
