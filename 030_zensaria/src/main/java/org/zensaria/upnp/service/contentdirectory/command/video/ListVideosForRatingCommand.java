package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;

/**
 * Lists the movies with the MPAA rating the context id names (the constant name, e.g. "PG_13").
 */
public class ListVideosForRatingCommand extends AbstractVideosRetrievalCommand {

	public ListVideosForRatingCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, idPrefix, startIndex, count,
				ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<Video> retrieveEntityList() {
		return VideoService.getListOfVideosForRating(MPAARating.valueOf(getInternalObjectId()), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return VideoService.getNumberOfVideosForRating(MPAARating.valueOf(getInternalObjectId()), user);
	}
}
