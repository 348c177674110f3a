/*
 * Builds the lists of search metadata entries for local video, image and audio files and for
 * online items, plus the pairs of search category and id under which each local item is indexed.
 * Each item-level builder adds its own entries and then, for local files, a file entry and one
 * folder entry per level of the folder hierarchy. The three private helpers unwrap the repository
 * and folder hierarchy inputs, turning null into null or into an empty list. The folder hierarchy
 * tuple carries a list of (folder id, name) pairs as its second value; only that list is read
 * here.
 */
package org.zensaria.library.local.service;

import java.util.ArrayList;
import java.util.List;

import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.Person.RoleType;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.Series;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.metadata.AudioMetadata;
import org.zensaria.library.local.metadata.VideoMetadata;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.library.online.metadata.OnlineContainerItem;
import org.zensaria.library.online.metadata.OnlineItem;
import org.zensaria.library.online.metadata.OnlineResourceContainer;
import org.zensaria.library.online.metadata.SingleURLItem;
import org.zensaria.library.search.AlbumArtistSearchMetadata;
import org.zensaria.library.search.AlbumSearchMetadata;
import org.zensaria.library.search.EpisodeSearchMetadata;
import org.zensaria.library.search.FileSearchMetadata;
import org.zensaria.library.search.FolderSearchMetadata;
import org.zensaria.library.search.MovieSearchMetadata;
import org.zensaria.library.search.MusicTrackSearchMetadata;
import org.zensaria.library.search.OnlineContainerSearchMetadata;
import org.zensaria.library.search.OnlineItemSearchMetadata;
import org.zensaria.library.search.SearchIndexer.SearchCategory;
import org.zensaria.library.search.SearchMetadata;
import org.zensaria.library.search.SerieSearchMetadata;
import org.zensaria.util.CollectionUtils;
import org.zensaria.util.Tupple;

/**
 * A factory for building search metadata for various media items.
 */
public class SearchMetadataFactory {

	/**
	 * Build metadata for a {@link Video} media file item
	 */
	public static List<SearchMetadata> videoMetadata(Long mediaItemId, VideoMetadata videoMD, Video video, Repository repository, Series series,
			Tupple<Long, List<Tupple<Long, String>>> folderHierarchy, boolean stackTail) {
		// Entries come out in a fixed order: a movie entry, or an episode entry and its series
		// entry, then the file entry, then the folder entries. The repository is dereferenced for
		// its id, so it must be non-null here even though repositoryTupple tolerates null. The
		// same stackTail flag goes to the movie, episode and file entries.
		List<SearchMetadata> allMetadata = new ArrayList<>();
		// add single items for movies and serie episodes
		if (video.getContentType() == ContentType.MOVIE) {
			allMetadata.add(new MovieSearchMetadata(mediaItemId, video.getTitle(), video.getThumbnailId(), repository.getId(), video.getMPAARating(), stackTail));
		}
		// An episode whose series is null gets no episode or series entry, only the file and
		// folder entries.
		if (video.getContentType() == ContentType.EPISODE && series != null) {
			allMetadata.add(new EpisodeSearchMetadata(mediaItemId, video.getSeasonNumber(), series.getId(), video.getTitle(), video.getThumbnailId(),
					series.getTitle(), repository.getId(), video.getMPAARating(), stackTail));
			allMetadata.add(new SerieSearchMetadata(series.getId(), series.getTitle(), series.getThumbnailId(), repository.getId()));
		}

		// FileSearchMetadata
		allMetadata.add(new FileSearchMetadata(mediaItemId, video.getFileName(), repositoryTupple(repository), folderHierarchy(folderHierarchy),
				MediaFileType.VIDEO, video.getThumbnailId(), repository.getId(), video.getMPAARating(), stackTail));

		// FolderSearchMetadata
		allMetadata.addAll(buildMetadataForFolders(MediaFileType.VIDEO, repository, folderHierarchy));

		return allMetadata;
	}

	/**
	 * Lists the categories under which this item id sits in the index: MOVIES or EPISODES by
	 * content type, and FILES in every case. The EPISODES pair is added whether or not a series
	 * exists.
	 */
	public static List<Tupple<SearchCategory, Long>> videoIndexIds(Long mediaItemId, Video video) {
		List<Tupple<SearchCategory, Long>> allPairs = new ArrayList<>();
		if (video.getContentType() == ContentType.MOVIE) {
			allPairs.add(new Tupple<>(SearchCategory.MOVIES, mediaItemId));
		}
		if (video.getContentType() == ContentType.EPISODE) {
			allPairs.add(new Tupple<>(SearchCategory.EPISODES, mediaItemId));
		}
		allPairs.add(new Tupple<>(SearchCategory.FILES, mediaItemId));

		return allPairs;
	}

	/**
	 * Build metadata for an {@link Image} media file item
	 */
	public static List<SearchMetadata> imageMetadata(Long mediaItemId, Image image, Repository repository,
			Tupple<Long, List<Tupple<Long, String>>> folderHierarchy) {
		// Images get no item-specific entry, only a file entry with a null rating and stackTail
		// false, plus the folder entries.
		List<SearchMetadata> allMetadata = new ArrayList<>();

		// FileSearchMetadata
		allMetadata.add(new FileSearchMetadata(mediaItemId, image.getFileName(), repositoryTupple(repository), folderHierarchy(folderHierarchy),
				MediaFileType.IMAGE, image.getThumbnailId(), repository.getId(), null, false));

		// FolderSearchMetadata
		allMetadata.addAll(buildMetadataForFolders(MediaFileType.IMAGE, repository, folderHierarchy));

		return allMetadata;
	}

	/**
	 * Build metadata for an {@link OnlineItem} item
	 */
	public static List<SearchMetadata> onlineMetadata(OnlineItem item, OnlineResourceContainer<? extends OnlineContainerItem<?>, ?> container,
			OnlineRepository repository) {
		List<SearchMetadata> allMetadata = new ArrayList<>();

		// OnlineItemSearchMetadata
		Long itemThumbnailId = item.getThumbnail() != null ? item.getId() : null;
		// The thumbnail reference above is the item's own id, set only when the item has a
		// thumbnail. A SingleURLItem yields one entry titled by getDisplayTitle with the
		// repository name. Any other item yields an item entry carrying its container's display
		// name, plus a container entry under that same name.
		if (item instanceof SingleURLItem) {
			// the item and container are merged
			allMetadata.add(new OnlineItemSearchMetadata(repository.getId(), item.getId(), item.getDisplayTitle(repository.getRepositoryName()),
					item.getType(), itemThumbnailId));
		} else {
			String containerTitle = container.getDisplayName(repository.getRepositoryName());
			allMetadata.add(new OnlineItemSearchMetadata(repository.getId(), item.getId(), item.getTitle(), containerTitle, item.getType(),
					itemThumbnailId));

			// OnlineContainerSearchMetadata
			allMetadata.add(new OnlineContainerSearchMetadata(repository.getId(), containerTitle, item.getType(), null, repository.getId()));
		}

		return allMetadata;
	}

	/**
	 * Images are indexed only under FILES, matching the single file entry that imageMetadata
	 * builds.
	 */
	public static List<Tupple<SearchCategory, Long>> imageIndexIds(Long mediaItemId, Image image) {
		List<Tupple<SearchCategory, Long>> allPairs = new ArrayList<>();
		allPairs.add(new Tupple<>(SearchCategory.FILES, mediaItemId));

		return allPairs;
	}

	/**
	 * Build metadata for an {@link MusicTrack} media file item
	 */
	public static List<SearchMetadata> audioMetadata(Long mediaItemId, AudioMetadata audioMD, MusicTrack song, Repository repository,
			Tupple<Long, List<Tupple<Long, String>>> folderHierarchy) {
		// Entry order is album artist, album, track, file, then folders. Album title and album
		// artist text come from audioMD, while ids and the track title come from the track.
		List<SearchMetadata> allMetadata = new ArrayList<>();

		// add single items for album artists; a track without an album tag has no album entries
		Person albumArtist = song.getAlbumId() == null ? null
				: CollectionUtils.getFirstItem(PersonService.getListOfPersonsForMusicAlbum(song.getAlbumId(), RoleType.ALBUM_ARTIST));
		// The artist entry needs an album id and a non-null first ALBUM_ARTIST person for that
		// album; its cover art is looked up by the person's id.
		if (albumArtist != null) {
			allMetadata.add(new AlbumArtistSearchMetadata(albumArtist.getId(), albumArtist.getName(), albumArtist.getInitial(),
					CoverImageService.getPersonCoverArt(albumArtist.getId(), RoleType.ALBUM_ARTIST), repository.getId()));
		}

		if (song.getAlbumId() != null) {
			allMetadata.add(new AlbumSearchMetadata(song.getAlbumId(), audioMD.getAlbum(), audioMD.getAlbumArtist(),
					CoverImageService.getMusicAlbumCoverArt(song.getAlbumId()), repository.getId()));
		}
		// The track entry is added even when there is no album, in which case its album id is
		// null.
		allMetadata.add(new MusicTrackSearchMetadata(mediaItemId, song.getAlbumId(), song.getTitle(), audioMD.getAlbum(), audioMD.getAlbumArtist(),
				song.getThumbnailId(), repository.getId()));

		// FileSearchMetadata
		allMetadata.add(new FileSearchMetadata(mediaItemId, song.getFileName(), repositoryTupple(repository), folderHierarchy(folderHierarchy),
				MediaFileType.AUDIO, song.getThumbnailId(), repository.getId(), null, false));

		// FolderSearchMetadata
		allMetadata.addAll(buildMetadataForFolders(MediaFileType.AUDIO, repository, folderHierarchy));

		return allMetadata;
	}

	/**
	 * Each call yields exactly two pairs for the track id: MUSIC_TRACKS and FILES.
	 */
	public static List<Tupple<SearchCategory, Long>> audioIndexIds(Long mediaItemId, MusicTrack song) {
		List<Tupple<SearchCategory, Long>> allPairs = new ArrayList<>();
		allPairs.add(new Tupple<>(SearchCategory.MUSIC_TRACKS, mediaItemId));
		allPairs.add(new Tupple<>(SearchCategory.FILES, mediaItemId));

		return allPairs;
	}

	private static List<SearchMetadata> buildMetadataForFolders(MediaFileType fileType, Repository repository,
			Tupple<Long, List<Tupple<Long, String>>> folderHierarchy) {
		List<SearchMetadata> allMetadata = new ArrayList<>();

		// A null repository or null hierarchy tuple yields no folder entries. An empty hierarchy
		// list also yields none, because the loop does not run.
		if (repository == null || folderHierarchy == null) {
			return allMetadata;
		}

		// one entry per level of the hierarchy, from the deepest folder up to the root
		List<Tupple<Long, String>> hierarchy = folderHierarchy(folderHierarchy);
		for (int i = 0; i < hierarchy.size(); i++) {
			// Each pass takes a prefix one element shorter than the last and treats its final
			// element as the folder the entry stands for. That folder's id selects the cover art
			// for the given file type. With three levels, the passes end at the third, second and
			// first element.
			List<Tupple<Long, String>> currentHierarchy = CollectionUtils.getSubList(hierarchy, 0, hierarchy.size() - i);
			Long leafFolderId = currentHierarchy.get(currentHierarchy.size() - 1).getValueA();
			allMetadata.add(new FolderSearchMetadata(repositoryTupple(repository), currentHierarchy, fileType,
					CoverImageService.getFolderCoverArt(leafFolderId, fileType), repository.getId()));
		}

		return allMetadata;
	}

	/**
	 * Packs the repository's id and name into a pair; a null repository gives null.
	 */
	private static Tupple<Long, String> repositoryTupple(Repository repository) {
		if (repository != null) {
			return new Tupple<>(repository.getId(), repository.getRepositoryName());
		}
		return null;
	}

	/**
	 * Returns the list of (folder id, name) pairs from the tuple and ignores its first value; a
	 * null tuple gives null.
	 */
	private static List<Tupple<Long, String>> folderHierarchy(Tupple<Long, List<Tupple<Long, String>>> folderHierarchy) {
		if (folderHierarchy != null) {
			return folderHierarchy.getValueB();
		}
		return null;
	}

}
