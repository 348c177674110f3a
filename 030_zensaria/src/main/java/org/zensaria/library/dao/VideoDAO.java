/*
 * Declares the query contract for videos, mostly as pairs of a paged list method taking offset and
 * limit and a count method taking the same filters, so a caller can fetch one page and also know
 * the total. Nearly every query takes an Optional user profile, and most take a stacking flag; a
 * page and its count need equal values for both, or the total will not describe the list. A few
 * members break the pattern: readVideo fetches one item, retrieveLastViewedEpisode returns a map
 * with no count, and the last three work on folder paths and stacks without paging or a user.
 */
package org.zensaria.library.dao;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.util.Tupple;

public interface VideoDAO extends GenericDAO<Video> {

    /**
     * Allowed values for the videoType argument of retrieveVideos and retrieveVideosCount; any
     * other int is not covered by these constants.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_SERIES = 1;
    public static final int TYPE_MOVIES = 2;

    /**
     * stacking is a boxed Boolean, so callers can pass null as well as true or false.
     */
    Video readVideo(Long id, Boolean stacking) throws PersistenceException;

    /**
     * offset and limit select one page of the filtered result, while retrieveVideosCount with the
     * same videoType, user and stacking gives the total to page through.
     */
    List<Video> retrieveVideos(int videoType, Optional<User> userProfile, int offset, int limit, boolean stacking);

    int retrieveVideosCount(int videoType, Optional<User> userProfile, boolean stacking);

    List<Video> retrieveVideosForFolder(Long folderId, Optional<User> userProfile, int offset, int limit, boolean stacking);


    int retrieveVideosForFolderCount(Long folderId, Optional<User> userProfile, boolean stacking);


    List<Video> retrieveVideosForPlaylist(Long playlistId, Optional<User> userProfile, int offset, int limit, boolean stacking);


    int retrieveVideosForPlaylistCount(Long playlistId, Optional<User> userProfile, boolean stacking);


    /**
     * filterOutSeries is a separate switch here and in the initial, initials and release year
     * queries, and must match between each list and its count.
     */
    List<Video> retrieveVideosForGenre(final Long genreId, Optional<User> userProfile, int offset, int limit, boolean filterOutSeries, boolean stacking);


    int retrieveVideosForGenreCount(Long genreId, Optional<User> userProfile, boolean filterOutSeries, boolean stacking);


    List<Video> retrieveVideosForPerson(Long personId, final Person.RoleType roleType, Optional<User> userProfile, int offset, int limit, boolean stacking);


    int retrieveVideosForPersonCount(Long personId, Person.RoleType roleType, Optional<User> userProfile, boolean stacking);


    List<Video> retrieveVideosForSeriesSeason(final Long seriesId, final Integer season, Optional<User> userProfile, int offset, int limit, boolean stacking);


    int retrieveVideosForSeriesSeasonCount(Long seriesId, Integer season, Optional<User> userProfile, boolean stacking);


    /**
     * Returns the initials themselves as strings, each of which can be passed as the initial
     * argument of retrieveVideosForInitial.
     */
    List<String> retrieveVideoInitials(Optional<User> userProfile, int offset, int limit, boolean filterOutSeries);


    int retrieveVideoInitialsCount(Optional<User> userProfile, boolean filterOutSeries);


    List<Video> retrieveVideosForInitial(final String initial, Optional<User> userProfile, int offset, int limit, boolean filterOutSeries, boolean stacking);


    int retrieveVideosForInitialCount(String initial, Optional<User> userProfile, boolean filterOutSeries, boolean stacking);


    /**
     * Only this and retrieveLastAddedVideos declare InvalidRequestedCountException; maxReturned is
     * also a parameter of the matching count, so pass the same value to both.
     */
    List<Video> retrieveLastViewedVideos(int maxReturned, Optional<User> userProfile, int offset, int limit, boolean stacking) throws InvalidRequestedCountException;


    int retrieveLastViewedVideosCount(final int maxReturned, Optional<User> userProfile, boolean stacking);


    List<Video> retrieveLastAddedVideos(final int maxReturned, Optional<User> userProfile, final int offset, final int limit, boolean stacking) throws InvalidRequestedCountException;


    int retrieveLastAddedVideosCount(int maxReturned, Optional<User> userProfile, boolean stacking);


    Map<Long, Integer> retrieveLastViewedEpisode(Long seriesId, Optional<User> userProfile);


    List<Integer> retrieveVideoReleaseYears(Optional<User> userProfile, final int offset, final int limit, boolean filterOutSeries);


    int retrieveVideoReleaseYearsCount(Optional<User> userProfile, boolean filterOutSeries);


    List<Video> retrieveMoviesForReleaseYear(Integer release, Optional<User> userProfile, final int offset, final int limit, boolean filterOutSeries, boolean stacking);


    int retrieveMoviesForReleaseYearCount(Integer release, Optional<User> userProfile, boolean filterOutSeries, boolean stacking);


    List<MPAARating> retrieveMovieRatings(Optional<User> userProfile, int offset, int limit);


    int retrieveMovieRatingsCount(Optional<User> userProfile);


    List<Video> retrieveMoviesForRating(MPAARating rating, Optional<User> userProfile, int offset, int limit, boolean stacking);


    int retrieveMoviesForRatingCount(MPAARating rating, Optional<User> userProfile, boolean stacking);

    List<Video> retrieveLastAddedNotViewedVideos(final int maxReturned, Optional<User> userProfile, final int offset, final int limit, boolean stacking);

    int retrieveLastAddedNotViewedVideosCount(int maxReturned, Optional<User> userProfile, boolean stacking);

    List<Tupple<Integer, Integer>> retrieveMoviesUserRatingBuckets(Optional<User> userProfile, int offset, int limit);

    int retrieveMoviesUserRatingBucketsCount(Optional<User> userProfile);

    /**
     * Unlike the user rating bucket list and its count, this list and its count take a stacking
     * flag, which must match between the two.
     */
    List<Video> retrieveMoviesForUserRating(int userRatingBucket, Optional<User> userProfile, final int offset, final int limit, boolean stacking);

    int retrieveMoviesForUserRatingCount(int userRatingBucket, Optional<User> userProfile, boolean stacking);

    /**
     * stacking is a boxed Boolean and must match between this list and its count so both
     * describe the same set of buckets.
     */
    List<Tupple<Integer, Integer>> retrieveMoviesDurationBuckets(Optional<User> userProfile, int offset, int limit, Boolean stacking);

    int retrieveMoviesDurationBucketsCount(Optional<User> userProfile, Boolean stacking);

    List<Video> retrieveMoviesForDuration(int durationBucket, Optional<User> userProfile, final int offset, final int limit, boolean stacking);

    int retrieveMoviesForDurationCount(int durationBucket, Optional<User> userProfile, boolean stacking);

    /**
     * Looks videos up by a folder path string rather than by id, and takes no user profile, offset
     * or limit, unlike retrieveVideosForFolder.
     */
    List<Video> getVideosInFolder(String parentFolderPath);

    /**
     * Takes all videos of one stack in a single list; getVideosInStack reads a stack back by the
     * id of its head video, the value Video.getStackHeadId holds.
     */
    void updateVideoStack(List<Video> stack);

    List<Video> getVideosInStack(Long stackHeadId);
}
