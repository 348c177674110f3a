package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.Optional;

import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;

/**
 * Lists the videos of the director the context id names.
 */
public class ListVideosForDirectorCommand extends AbstractVideosForPersonCommand {

	public ListVideosForDirectorCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, idPrefix, startIndex, count,
				ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Person.RoleType getRole() {
		return Person.RoleType.DIRECTOR;
	}
}
