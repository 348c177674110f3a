package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.Optional;

import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.person.AbstractPersonsWithRoleCommand;

/**
 * Lists the directors of the library's videos.
 */
public class ListDirectorsCommand extends AbstractPersonsWithRoleCommand {

	public ListDirectorsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO,
				Person.RoleType.DIRECTOR, idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}
}
