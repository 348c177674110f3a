package org.zensaria.upnp.service.contentdirectory.command.video;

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

/**
 * Lists the genres of the library's videos as containers, titled by the genre name.
 */
public class ListVideoGenresCommand extends AbstractEntityContainerCommand<Genre> {

	public ListVideoGenresCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.GENRE, ObjectClassType.MOVIE_GENRE));
	}

	@Override
	protected List<Genre> retrieveEntityList() {
		return GenreService.getListOfGenres(MediaFileType.VIDEO, startIndex, count);
	}

	@Override
	protected Genre retrieveSingleEntity(Long entityId) {
		return GenreService.getGenre(entityId);
	}

	@Override
	public int retrieveItemCount() {
		return GenreService.getNumberOfGenres(MediaFileType.VIDEO);
	}

	@Override
	protected String getContainerTitle(Genre genre) {
		return genre.getName();
	}
}
