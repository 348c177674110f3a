package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractValueContainersCommand;
import org.zensaria.upnp.service.contentdirectory.definition.i18n.BrowsingCategoriesMessages;

/**
 * Lists the MPAA ratings of the movies as containers; the id holds the constant name, the title the
 * rating as shown.
 */
public class ListVideoRatingsCommand extends AbstractValueContainersCommand<MPAARating> {

	public ListVideoRatingsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<MPAARating> retrieveValueList() {
		return VideoService.getListOfRatings(user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return VideoService.getNumberOfRatings(user);
	}

	@Override
	protected String getIdentifier(MPAARating rating) {
		return rating.name();
	}

	@Override
	protected String getContainerTitle(String rating) {
		return MPAARating.valueOf(rating).toString();
	}
}
