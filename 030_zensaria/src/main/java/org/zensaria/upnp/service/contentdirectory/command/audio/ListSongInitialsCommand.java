package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractValueContainersCommand;

/**
 * Lists the initials of the track titles as containers, e.g. "A_I^I*B" titled "B"; the initial is
 * the identifier of the container id.
 */
public class ListSongInitialsCommand extends AbstractValueContainersCommand<String> {

	public ListSongInitialsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.AUDIO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER));
	}

	@Override
	protected List<String> retrieveValueList() {
		return AudioService.getListOfSongInitials(user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return AudioService.getNumberOfSongInitials(user);
	}

	@Override
	protected String getContainerTitle(String initial) {
		return initial;
	}
}
