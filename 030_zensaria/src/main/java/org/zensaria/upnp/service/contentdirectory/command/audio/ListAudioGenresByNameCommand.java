/*
 * Presents audio genres as containers. It passes MediaFileType.AUDIO to the base container command
 * and to every GenreService call that takes a file type, so the list and the count cover only
 * audio genres. The base class uses the hooks below to list a page of genres, fetch one genre by
 * id, count them, and title each container.
 */
package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.Genre;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.GenreService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractEntityContainerCommand;

public class ListAudioGenresByNameCommand extends AbstractEntityContainerCommand<Genre> {

	public ListAudioGenresByNameCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile,
			Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
				MediaFileType.AUDIO, idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		// A new set is built on each call; it accepts requests for the generic container, genre
		// and music-genre classes.
		return new HashSet<>(Arrays.asList(new ObjectClassType[] { ObjectClassType.CONTAINER, ObjectClassType.GENRE,
				ObjectClassType.MUSIC_GENRE }));
	}

	@Override
	protected List<Genre> retrieveEntityList() {
		// startIndex and count select the page of audio genres.
		return GenreService.getListOfGenres(MediaFileType.AUDIO, startIndex, count);
	}

	@Override
	protected Genre retrieveSingleEntity(Long entityId) {
		// Looks a genre up by id alone, with no audio filter, unlike the list and the count.
		return GenreService.getGenre(entityId);
	}

	@Override
	public int retrieveItemCount() {
		// Counts with the same AUDIO filter as the list, so the count and the pages agree.
		return GenreService.getNumberOfGenres(MediaFileType.AUDIO);
	}

	@Override
	protected String getContainerTitle(Genre genre) {
		// The container title is the genre's name as stored.
		return genre.getName();
	}
}
