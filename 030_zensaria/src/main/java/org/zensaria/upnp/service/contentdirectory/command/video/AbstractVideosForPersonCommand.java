package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;

/**
 * Lists the videos where the person the context id names has the role of the subclass.
 */
public abstract class AbstractVideosForPersonCommand extends AbstractVideosRetrievalCommand {

	public AbstractVideosForPersonCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, idPrefix, startIndex, count,
				ignoreContentOnlyPresentationSettings);
	}

	protected abstract Person.RoleType getRole();

	@Override
	protected List<Video> retrieveEntityList() {
		return VideoService.getListOfVideosForPerson(getContextEntityId(), getRole(), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return VideoService.getNumberOfVideosForPerson(getContextEntityId(), getRole(), user);
	}
}
