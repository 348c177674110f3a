/*
 * Keeps a video's database row, person roles, genres, metadata descriptors, series, cover images,
 * search entries and file stacks in step when a scanned file is added, re-read or removed, and
 * passes browse queries on to the video and series DAOs. Adding builds a Video from VideoMetadata
 * and persists it to get an id, then hangs people, genres and descriptors off that id before
 * indexing and stacking. Updating keeps the stored row's id, file name, folder and repository,
 * writes the new rows first, and only then drops the old cover image, an emptied series and stale
 * person roles. Most browse methods pass the stacking flag, read fresh on each call, and several
 * also pass the series-filter setting from Configuration.
 */
package org.zensaria.library.local.service;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.zensaria.config.Configuration;
import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.dao.VideoDAO;
import org.zensaria.library.entities.MetadataDescriptor;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.Series;
import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.metadata.ImageDescriptor;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.local.metadata.extractor.MetadataFile;
import org.zensaria.library.local.stacking.StackingManager;
import org.zensaria.library.search.SearchIndexer;
import org.zensaria.library.search.SearchManager;
import org.zensaria.library.service.Service;
import org.zensaria.util.DateUtils;
import org.zensaria.util.ObjectValidator;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state: every member is static, and each call works through DAOFactory and the
 * other services' singletons or static methods.
 */
public class VideoService implements Service {

	private static final Logger log = LoggerFactory.getLogger(VideoService.class);

	/**
	 * Five rating bands, each pair giving an upper then a lower bound, from (10, 9) down to (2,
	 * 0). The list is wrapped unmodifiable so callers cannot alter this shared static.
	 */
	public static final List<Tupple<Integer, Integer>> userRatingBuckets =  Collections.unmodifiableList(Arrays.asList(new Tupple<>(10, 9), new Tupple<>(8, 7), new Tupple<>(6, 5), new Tupple<>(4, 3), new Tupple<>(2, 0)));
	/**
	 * Four duration bands as (lower, upper) pairs; the last pair's upper bound is null, so that
	 * band has no top limit. A value of 100 falls in (90, 120).
	 */
	public static final List<Tupple<Integer, Integer>> durationBuckets =  Collections.unmodifiableList(Arrays.asList(new Tupple<>(0, 60), new Tupple<>(60, 90), new Tupple<>(90, 120), new Tupple<>(120, null)));

	/**
	 * Returns null and logs a warning when metadata is null; repository must be non-null because
	 * its id is read directly. The video row is created before people, genres and descriptors
	 * because all of them need the generated mediaItemId.
	 */
	public static Video addVideoToLibrary(VideoMetadata metadata, Repository repository) {
		if (metadata != null) {
			log.debug(String.format("Adding video into database: %s", metadata.getTitle()));
			// The tuple's first value is the folder id stored on the video; the whole tuple, with
			// its list of ancestor folders, is passed to search indexing further down.
			Tupple<Long, List<Tupple<Long, String>>> folderHierarchy = FolderService.createOrReadFolder(repository, metadata.getFilePath());
			// Yields null when the metadata has no series name, and the series id below is then
			// left null.
			Series series = findOrCreateSeries(metadata.getSeriesName(), metadata.getSeriesCoverImage());
			Long coverImageId = CoverImageService.createCoverImage(metadata.getCoverImage(), null);
			// The stored file name is the last path segment, so a path of /media/a.mkv gives
			// a.mkv.
			Video video = new Video(metadata.getTitle(), metadata.getContainer(), new File(metadata.getFilePath()).getName(), metadata.getFilePath(), metadata.getFileSize(), folderHierarchy.getValueA(),
					repository.getId(), metadata.getDate());
			video.setDuration(metadata.getDuration());
			video.setThumbnailId(coverImageId);
			video.setDescription(metadata.getDescription());
			video.setBitrate(metadata.getBitrate());
			// Appends to the list the new Video already holds, so the metadata's track list must
			// be non-null, or addAll throws.
			video.getAudioTracks().addAll(metadata.getAudioTracks());
			video.setWidth(metadata.getWidth());
			video.setHeight(metadata.getHeight());
			video.setMPAARating(metadata.getMPAARating());
			video.setEpisodeNumber(metadata.getEpisodeNumber());
			video.setSeasonNumber(metadata.getSeasonNumber());
			video.setSeriesId(series != null ? series.getId() : null);
			video.setVideoCodec(metadata.getVideoCodec());
			video.setVideoStreamIndex(metadata.getVideoStreamIndex());
			video.setFps(metadata.getFps());
			video.setContentType(metadata.getContentType());
			video.setTimestampType(metadata.getTimestampType());
			video.setH264Profile(metadata.getH264Profile());
			video.setH264Levels(metadata.getH264Levels());
			video.setFtyp(metadata.getFtyp());
			video.setSar(metadata.getSar());
			video.setVideoFourCC(metadata.getVideoFourCC());
			video.setOnlineIdentifiers(metadata.getOnlineIdentifiers());
			video.getEmbeddedSubtitles().addAll(metadata.getEmbeddedSubtitles());
			// The release year is derived from the video's date rather than taken from a separate
			// metadata field.
			video.setReleaseYear(DateUtils.getYear(video.getDate()));
			video.setOpenSubtitlesHash(metadata.getOpenSubtitlesHash());
			video.setRating(metadata.getRating());
			video.setDirty(metadata.isDirty());
			// The generated id is written back so both the returned object and the indexing and
			// stacking steps carry it.
			Long mediaItemId = DAOFactory.getVideoDAO().create(video);
			video.setId(mediaItemId);

			// A null person list is skipped; each name becomes one role of the given type linked
			// to the new video id.
			if (metadata.getDirectors() != null) {
				for (String director : metadata.getDirectors()) {
					DAOFactory.getPersonDAO().addPersonToMedia(director, Person.RoleType.DIRECTOR, mediaItemId);
				}
			}
			if (metadata.getProducers() != null) {
				for (String producer : metadata.getProducers()) {
					DAOFactory.getPersonDAO().addPersonToMedia(producer, Person.RoleType.PRODUCER, mediaItemId);
				}
			}
			if (metadata.getActors() != null) {
				for (String actor : metadata.getActors()) {
					DAOFactory.getPersonDAO().addPersonToMedia(actor, Person.RoleType.ACTOR, mediaItemId);
				}
			}

			GenreService.updateGenresForMediaItem(mediaItemId, metadata.getGenres());

			// Unlike the person lists, this list gets no null check, so metadata must supply a
			// list, which may be empty.
			for (MetadataFile metadataFile : metadata.getMetadataFiles()) {
				MetadataDescriptor metadataDescriptor = new MetadataDescriptor(metadataFile.getExtractorType(), mediaItemId, metadataFile.getLastUpdatedDate(), metadataFile.getIdentifier());
				DAOFactory.getMetadataDescriptorDAO().create(metadataDescriptor);
			}

			// Indexing runs last so that the series, folder hierarchy and stored id it receives
			// all exist already.
			SearchService.getInstance().makeVideoSearchable(mediaItemId, metadata, video, repository, series, folderHierarchy, false);
			StackingManager.getInstance().updateStackForANewFile(video);

			return video;
		}
		// Reached only when metadata is null.
		log.warn("Video cannot be added to the library because no metadata has been provided");
		return null;
	}

	/**
	 * Rows that refer to the video (person roles, playlist entries, play history, descriptors,
	 * genres) are cleared before the video row itself is deleted. Cover, series, folder, search
	 * and stack cleanup follow the delete.
	 */
	public static void removeVideoFromLibrary(Video video) {
		if (video != null) {
			log.debug(String.format("Removing video from database: %s", video.getTitle()));
			DAOFactory.getPersonDAO().removeAllPersonsFromMedia(video.getId());
			PlaylistService.removeMediaItemFromPlaylists(video.getId());
			MediaService.cleanPlayHistory(video.getId());
			DAOFactory.getMetadataDescriptorDAO().removeMetadataDescriptorsForMedia(video.getId());
			GenreService.removeGenresForMediaItem(video.getId());
			DAOFactory.getVideoDAO().delete(video.getId());

			CoverImageService.removeCoverImage(video.getThumbnailId());
			// Must run after the delete: removeSeries only drops a series whose episode count has
			// reached zero, and this video would still be counted.
			removeSeries(video.getSeriesId());
			// The local search indexer is handed in so folders removed here can also be dropped
			// from search.
			FolderService.removeFolderAndItsParents(video.getFolderId(), SearchManager.getInstance().localIndexer());
			SearchService.getInstance().makeVideoUnsearchable(video.getId(), video);
			StackingManager.getInstance().updateStackForARemovedFile(video);
		}
		else {
			log.warn("Video cannot be removed from the library because it cannot be found");
		}

	}

	/**
	 * The stored video must be non-null since its id is read at once. The id, file name, folder
	 * and repository come from the stored video; every other field is rebuilt from metadata, and
	 * the file path is also taken from metadata.
	 */
	public static Video updateVideoInLibrary(VideoMetadata metadata, Video video) {
		if (metadata != null) {
			log.debug(String.format("Updating video in database: %s", metadata.getTitle()));
			Long mediaItemId = video.getId();

			// The series is resolved before the old one is removed, so an unchanged series name
			// finds the same series and removeSeries later sees it still has episodes.
			Series series = findOrCreateSeries(metadata.getSeriesName(), metadata.getSeriesCoverImage());
			// A fresh cover image is created here; the previous one is deleted further down, once
			// the updated row points at the new id.
			Long coverImageId = CoverImageService.createCoverImage(metadata.getCoverImage(), null);
			Video updatedVideo = new Video(metadata.getTitle(), metadata.getContainer(), video.getFileName(), metadata.getFilePath(), metadata.getFileSize(), video.getFolderId(), video.getRepositoryId(),
					metadata.getDate());
			updatedVideo.setId(video.getId());
			updatedVideo.setDuration(metadata.getDuration());
			updatedVideo.setThumbnailId(coverImageId);
			updatedVideo.setDescription(metadata.getDescription());
			updatedVideo.setBitrate(metadata.getBitrate());
			updatedVideo.getAudioTracks().addAll(metadata.getAudioTracks());
			updatedVideo.setWidth(metadata.getWidth());
			updatedVideo.setHeight(metadata.getHeight());
			updatedVideo.setMPAARating(metadata.getMPAARating());
			updatedVideo.setEpisodeNumber(metadata.getEpisodeNumber());
			updatedVideo.setSeasonNumber(metadata.getSeasonNumber());
			updatedVideo.setSeriesId(series != null ? series.getId() : null);
			updatedVideo.setVideoCodec(metadata.getVideoCodec());
			updatedVideo.setVideoStreamIndex(metadata.getVideoStreamIndex());
			updatedVideo.setFps(metadata.getFps());
			updatedVideo.setContentType(metadata.getContentType());
			updatedVideo.setTimestampType(metadata.getTimestampType());
			updatedVideo.setH264Profile(metadata.getH264Profile());
			updatedVideo.setH264Levels(metadata.getH264Levels());
			updatedVideo.setFtyp(metadata.getFtyp());
			updatedVideo.setSar(metadata.getSar());
			updatedVideo.setVideoFourCC(metadata.getVideoFourCC());
			updatedVideo.setOnlineIdentifiers(metadata.getOnlineIdentifiers());
			updatedVideo.getEmbeddedSubtitles().addAll(metadata.getEmbeddedSubtitles());
			updatedVideo.setReleaseYear(DateUtils.getYear(updatedVideo.getDate()));
			updatedVideo.setOpenSubtitlesHash(metadata.getOpenSubtitlesHash());
			updatedVideo.setRating(metadata.getRating());
			updatedVideo.setDirty(metadata.isDirty());
			// Overwrites the existing row under the same id, so no new video id is created.
			DAOFactory.getVideoDAO().update(updatedVideo);

			GenreService.updateGenresForMediaItem(mediaItemId, metadata.getGenres());

			// The current role ids are captured before any new roles are added, so the two lists
			// can be compared afterwards.
			List<Long> originalDirectorRoles = DAOFactory.getPersonDAO().getRoleIDsForMediaItem(Person.RoleType.DIRECTOR, mediaItemId);
			List<Long> originalProducerRoles = DAOFactory.getPersonDAO().getRoleIDsForMediaItem(Person.RoleType.PRODUCER, mediaItemId);
			List<Long> originalActorRoles = DAOFactory.getPersonDAO().getRoleIDsForMediaItem(Person.RoleType.ACTOR, mediaItemId);

			List<Long> newDirectorRoles = new ArrayList<>();
			List<Long> newProducerRoles = new ArrayList<>();
			List<Long> newActorRoles = new ArrayList<>();

			// Each id returned by addPersonToMedia is recorded. Any original role id that comes
			// back again is kept, and the rest are removed: originals [4, 5, 6] with returned [5,
			// 7] leave [4, 6] to delete.
			if (metadata.getDirectors() != null) {
				for (String director : metadata.getDirectors()) {
					Long newRole = DAOFactory.getPersonDAO().addPersonToMedia(director, Person.RoleType.DIRECTOR, mediaItemId);
					newDirectorRoles.add(newRole);
				}
			}
			if (metadata.getProducers() != null) {
				for (String producer : metadata.getProducers()) {
					Long newRole = DAOFactory.getPersonDAO().addPersonToMedia(producer, Person.RoleType.PRODUCER, mediaItemId);
					newProducerRoles.add(newRole);
				}
			}
			if (metadata.getActors() != null) {
				for (String actor : metadata.getActors()) {
					Long newRole = DAOFactory.getPersonDAO().addPersonToMedia(actor, Person.RoleType.ACTOR, mediaItemId);
					newActorRoles.add(newRole);
				}
			}
			// Descriptors are replaced wholesale rather than compared: all old ones are removed,
			// then one is created per metadata file.
			DAOFactory.getMetadataDescriptorDAO().removeMetadataDescriptorsForMedia(mediaItemId);
			for (MetadataFile metadataFile : metadata.getMetadataFiles()) {
				MetadataDescriptor metadataDescriptor = new MetadataDescriptor(metadataFile.getExtractorType(), mediaItemId, metadataFile.getLastUpdatedDate(), metadataFile.getIdentifier());
				DAOFactory.getMetadataDescriptorDAO().create(metadataDescriptor);
			}

			// Runs after the update, so the old cover is no longer referenced, and so the old
			// series' episode count no longer includes this video when its series changed.
			CoverImageService.removeCoverImage(video.getThumbnailId());
			removeSeries(video.getSeriesId());

			// After removeAll, each list holds only the roles that the new metadata no longer
			// produced.
			originalDirectorRoles.removeAll(newDirectorRoles);
			originalProducerRoles.removeAll(newProducerRoles);
			originalActorRoles.removeAll(newActorRoles);
			DAOFactory.getPersonDAO().removePersonsAndRoles(originalDirectorRoles);
			DAOFactory.getPersonDAO().removePersonsAndRoles(originalProducerRoles);
			DAOFactory.getPersonDAO().removePersonsAndRoles(originalActorRoles);

			// Repository and folder hierarchy are read back from their ids, since this method gets
			// the stored video rather than the tuple that adding builds.
			SearchService.getInstance().makeVideoSearchable(mediaItemId, metadata, updatedVideo, RepositoryService.getRepository(updatedVideo.getRepositoryId()), series, FolderService.getFolderHierarchy(updatedVideo.getFolderId()), false);
			StackingManager.getInstance().updateStackForANewFile(video);

			return updatedVideo;
		}
		// Reached only when metadata is null; nothing in the database is changed.
		log.warn("Video cannot be updated in the library because no metadata has been provided");
		return null;
	}

	/**
	 * A null id gives null without a query; otherwise the read depends on whether stacking is
	 * currently on.
	 */
	public static Video getVideo(Long videoId) {
		if (videoId != null) {
			return DAOFactory.getVideoDAO().readVideo(videoId, isStackingEnabled());
		}
		return null;
	}

	/**
	 * A null id gives null without a query.
	 */
	public static Series getSeries(Long seriesId) {
		if (seriesId != null) {
			return DAOFactory.getSeriesDAO().read(seriesId);
		}
		return null;
	}

	/**
	 * List and count methods come in pairs taking the same filters, so a count matches the full
	 * list that paging with startingIndex and requestedCount walks through.
	 */
	public static List<Video> getListOfVideosForFolder(Long folderId, Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveVideosForFolder(folderId, user, startingIndex, requestedCount, isStackingEnabled());
	}

	public static int getNumberOfVideosForFolder(Long folderId, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideosForFolderCount(folderId, user, isStackingEnabled());
	}

	public static List<Video> getListOfVideosForPlaylist(Long playlistId, Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveVideosForPlaylist(playlistId, user, startingIndex, requestedCount, isStackingEnabled());
	}

	public static int getNumberOfVideosForPlaylist(Long playlistId, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideosForPlaylistCount(playlistId, user, isStackingEnabled());
	}

	/**
	 * Genre browsing also passes the configured series filter, so the result can depend on that
	 * setting.
	 */
	public static List<Video> getListOfVideosForGenre(Long genreId, Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveVideosForGenre(genreId, user, startingIndex, requestedCount, Configuration.isBrowseFilterOutSeries(), isStackingEnabled());
	}

	public static int getNumberOfVideosForGenre(Long genreId, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideosForGenreCount(genreId, user, Configuration.isBrowseFilterOutSeries(), isStackingEnabled());
	}

	public static List<Video> getListOfVideosForPerson(Long personId, Person.RoleType role, Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveVideosForPerson(personId, role, user, startingIndex, requestedCount, isStackingEnabled());
	}

	public static int getNumberOfVideosForPerson(Long personId, Person.RoleType role, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideosForPersonCount(personId, role, user, isStackingEnabled());
	}

	public static List<Series> getListOfSeries(int startingIndex, int requestedCount) {
		return DAOFactory.getSeriesDAO().retrieveSeries(startingIndex, requestedCount);
	}

	public static int getNumberOfSeries() {
		return DAOFactory.getSeriesDAO().getSeriesCount();
	}

	public static List<Integer> getListOfSeasonsForSeries(Long seriesId, Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getSeriesDAO().retrieveSeasonsForSeries(seriesId, user, startingIndex, requestedCount);
	}

	public static int getNumberOfSeasonsForSeries(Long seriesId, Optional<User> user) {
		return DAOFactory.getSeriesDAO().getSeasonsForSeriesCount(seriesId, user);
	}

	/**
	 * The query is passed as a lambda to DynamicEntityRetriever, so it runs inside that helper;
	 * the matching count method calls the DAO directly.
	 */
	public static List<Series> getListOfLastViewedSeries(int maxRequested, Optional<User> user, int startingIndex, int requestedCount) {
		return DynamicEntityRetriever.retrieve(() -> DAOFactory.getSeriesDAO().retrieveLastViewedSeries(maxRequested, startingIndex, requestedCount, user));
	}

	public static int getNumberOfLastViewedSeries(int maxRequested, Optional<User> user) {
		return DAOFactory.getSeriesDAO().retrieveLastViewedSeriesCount(maxRequested, user);
	}

	public static List<Video> getListOfEpisodesForSeriesSeason(Long seriesId, Integer season, Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveVideosForSeriesSeason(seriesId, season, user, startingIndex, requestedCount, isStackingEnabled());
	}

	public static int getNumberOfEpisodesForSeriesSeason(Long seriesId, Integer season, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideosForSeriesSeasonCount(seriesId, season, user, isStackingEnabled());
	}

	/**
	 * Initials take the series filter but not the stacking flag, unlike the video lists for an
	 * initial.
	 */
	public static List<String> getListOfVideoInitials(Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveVideoInitials(user, startingIndex, requestedCount, Configuration.isBrowseFilterOutSeries());
	}

	public static int getNumberOfVideoInitials(Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideoInitialsCount(user, Configuration.isBrowseFilterOutSeries());
	}

	public static List<Video> getListOfVideosForInitial(String initial, Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveVideosForInitial(initial, user, startingIndex, requestedCount, Configuration.isBrowseFilterOutSeries(), isStackingEnabled());
	}

	public static int getNumberOfVideosForInitial(String initial, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideosForInitialCount(initial, user, Configuration.isBrowseFilterOutSeries(), isStackingEnabled());
	}

	/**
	 * Movies are chosen by passing the VideoDAO.TYPE_MOVIES constant to the general video query.
	 */
	public static List<Video> getListOfMovieVideos(Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveVideos(VideoDAO.TYPE_MOVIES, user, startingIndex, requestedCount, isStackingEnabled());
	}

	public static int getNumberOfMovieVideos(Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideosCount(VideoDAO.TYPE_MOVIES, user, isStackingEnabled());
	}

	/**
	 * Wrapped in DynamicEntityRetriever, like the last-viewed series list.
	 */
	public static List<Video> getListOfLastViewedVideos(int maxRequested, Optional<User> user, int startingIndex, int requestedCount) {
		return DynamicEntityRetriever.retrieve(() -> DAOFactory.getVideoDAO().retrieveLastViewedVideos(maxRequested, user, startingIndex, requestedCount, isStackingEnabled()));
	}

	public static int getNumberOfLastViewedVideos(int maxRequested, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveLastViewedVideosCount(maxRequested, user, isStackingEnabled());
	}

	public static List<Video> getListOfLastAddedVideos(int maxRequested, Optional<User> user, int startingIndex, int requestedCount) {
		return DynamicEntityRetriever.retrieve(() -> DAOFactory.getVideoDAO().retrieveLastAddedVideos(maxRequested, user, startingIndex, requestedCount, isStackingEnabled()));
	}

	public static int getNumberOfLastAddedVideos(int maxRequested, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveLastAddedVideosCount(maxRequested, user, isStackingEnabled());
	}

	/**
	 * Unlike the last-viewed and last-added lists, this one calls the DAO directly, without
	 * DynamicEntityRetriever.
	 */
	public static List<Video> getListOfLastAddedButUnwatchedVideos(int maxRequested, Optional<User> user, int startingIndex, int requestedCount) {
		return DAOFactory.getVideoDAO().retrieveLastAddedNotViewedVideos(maxRequested, user, startingIndex, requestedCount, isStackingEnabled());
	}

	public static int getNumberOfLastAddedButUnwatchedVideos(int maxRequested, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveLastAddedNotViewedVideosCount(maxRequested, user, isStackingEnabled());
	}

	/**
	 * Returns the DAO's map unchanged; no stacking flag is passed.
	 */
	public static Map<Long, Integer> getLastViewedEpisode(Long seriesId, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveLastViewedEpisode(seriesId, user);
	}

	public static List<Integer> getListOfVideosReleaseYears(Optional<User> user, int startIndex, int count) {
		return DAOFactory.getVideoDAO().retrieveVideoReleaseYears(user, startIndex, count, Configuration.isBrowseFilterOutSeries());
	}

	public static int getNumberOfVideosReleaseYears(Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveVideoReleaseYearsCount(user, Configuration.isBrowseFilterOutSeries());
	}

	/**
	 * Filters by the year kept on each video, which adding and updating derive from its date.
	 */
	public static List<Video> getListOfVideosForReleaseYear(int releaseYear, Optional<User> user, int startIndex, int count) {
		return DAOFactory.getVideoDAO().retrieveMoviesForReleaseYear(releaseYear, user, startIndex, count, Configuration.isBrowseFilterOutSeries(), isStackingEnabled());
	}

	public static int getNumberOfVideosForReleaseYear(int value, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveMoviesForReleaseYearCount(value, user, Configuration.isBrowseFilterOutSeries(), isStackingEnabled());
	}

	/**
	 * Ratings come straight from the DAO and take neither the series filter nor the stacking flag.
	 */
	public static List<MPAARating> getListOfRatings(Optional<User> user, int startIndex, int count) {
		return DAOFactory.getVideoDAO().retrieveMovieRatings(user, startIndex, count);
	}

	public static int getNumberOfRatings(Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveMovieRatingsCount(user);
	}

	public static List<Video> getListOfVideosForRating(MPAARating rating, Optional<User> user, int startIndex, int count) {
		return DAOFactory.getVideoDAO().retrieveMoviesForRating(rating, user, startIndex, count, isStackingEnabled());
	}

	public static int getNumberOfVideosForRating(MPAARating rating, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveMoviesForRatingCount(rating, user, isStackingEnabled());
	}

	/**
	 * These buckets come from the DAO query, not from the userRatingBuckets constant above.
	 */
	public static List<Tupple<Integer, Integer>> getMoviesUserRatingBuckets(Optional<User> user, int startIndex, int count) {
		return DAOFactory.getVideoDAO().retrieveMoviesUserRatingBuckets(user, startIndex, count);
	}

	public static int getNumberOfUserRatingBuckets(Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveMoviesUserRatingBucketsCount(user);
	}

	/**
	 * A band is selected by its top boundary value.
	 */
	public static List<Video> getListOfVideosForUserRating(int topRatingBoundary, Optional<User> user, int startIndex, int count) {
		return DAOFactory.getVideoDAO().retrieveMoviesForUserRating(topRatingBoundary, user, startIndex, count, isStackingEnabled());
	}

	public static int getNumberOfVideosForUserRating(int topRatingBoundary, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveMoviesForUserRatingCount(topRatingBoundary, user, isStackingEnabled());
	}

	/**
	 * These buckets come from the DAO, which is passed the stacking flag, not from the
	 * durationBuckets constant above.
	 */
	public static List<Tupple<Integer, Integer>> getMovieDurationsBuckets(Optional<User> user, int startIndex, int count) {
		return DAOFactory.getVideoDAO().retrieveMoviesDurationBuckets(user, startIndex, count, isStackingEnabled());
	}

	public static int getNumberOfMovieDurationBuckets(Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveMoviesDurationBucketsCount(user, isStackingEnabled());
	}

	/**
	 * A band is selected by its bottom boundary value.
	 */
	public static List<Video> getListOfVideosForDuration(int bottomDurationBoundary, Optional<User> user, int startIndex, int count) {
		return DAOFactory.getVideoDAO().retrieveMoviesForDuration(bottomDurationBoundary, user, startIndex, count, isStackingEnabled());
	}

	public static int getNumberOfVideosForDuration(int bottomDurationBoundary, Optional<User> user) {
		return DAOFactory.getVideoDAO().retrieveMoviesForDurationCount(bottomDurationBoundary, user, isStackingEnabled());
	}

	/**
	 * Returns null for a null or empty name. An unknown name creates a series with its own cover
	 * image; a known name returns the stored series, giving it a thumbnail only if it has none
	 * yet.
	 */
	private static Series findOrCreateSeries(String seriesName, ImageDescriptor thumbnail) {
		if (ObjectValidator.isNotEmpty(seriesName)) {
			Series series = DAOFactory.getSeriesDAO().findSeriesByName(seriesName);
			if (series == null) {
				log.debug(String.format("Series %s not found, creating a new one", seriesName));
				// The thumbnail is created before the series so its id can go into the
				// constructor.
				Long seriesThumbnailId = CoverImageService.createCoverImage(thumbnail, null);
				series = new Series(seriesName, null, seriesThumbnailId);
				Long id = DAOFactory.getSeriesDAO().create(series);
				series.setId(id);
				return series;
			}
			else {
				log.debug(String.format("Series %s found", seriesName));
				// An existing series thumbnail is never replaced; the update is written only when
				// a new image id was actually produced.
				if (series.getThumbnailId() == null) {
					Long seriesThumbnailId = CoverImageService.createCoverImage(thumbnail, null);
					if (seriesThumbnailId != null) {
						series.setThumbnailId(seriesThumbnailId);
						log.debug("Adding a new series thumbnail");
						DAOFactory.getSeriesDAO().update(series);
					}
				}
				return series;
			}
		}
		return null;
	}

	/**
	 * Does nothing for a null id or while the series still has episodes, so removing one episode
	 * of many keeps the series.
	 */
	private static void removeSeries(Long seriesId) {
		if (seriesId != null) {
			int numberOfEpisodes = DAOFactory.getSeriesDAO().getNumberOfEpisodes(seriesId);
			if (numberOfEpisodes == 0) {
				// The series is read before it is deleted so its thumbnail id is still available
				// for the cover image removal that follows.
				Series series = DAOFactory.getSeriesDAO().read(seriesId);
				DAOFactory.getSeriesDAO().delete(seriesId);
				if (series != null && series.getThumbnailId() != null) {
					DAOFactory.getCoverImageDAO().delete(series.getThumbnailId());
				}
				// The series is also dropped from the local search index under the SERIES
				// category.
				SearchManager.getInstance().localIndexer().metadataRemoved(SearchIndexer.SearchCategory.SERIES, seriesId);
			}
		}
	}

	/**
	 * Read from StackingManager on each call, so a change to the setting affects the next query
	 * without restarting this service.
	 */
	private static boolean isStackingEnabled() {
		return StackingManager.getInstance().isStackingEnabled();
	}
}
