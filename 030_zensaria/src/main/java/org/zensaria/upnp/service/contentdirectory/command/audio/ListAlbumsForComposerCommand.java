/*
 * Lists albums containing tracks where the person named by the internal object id has the COMPOSER
 * role. It pages the list by startIndex and count and reports the total for that person and role.
 */
package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;

public class ListAlbumsForComposerCommand extends AbstractAlbumsRetrievalCommand {

	public ListAlbumsForComposerCommand(String contextIdentifier, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile,
			Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(contextIdentifier, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
				idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<MusicAlbum> retrieveEntityList() {
		// The internal object id must parse as a Long, otherwise Long.valueOf throws
		// NumberFormatException.
		return AudioService.getListOfAlbumsForTrackRole(Long.valueOf(getInternalObjectId()), Person.RoleType.COMPOSER,
				startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		// Same id and COMPOSER role as the list, so the total matches the pages.
		return AudioService.getNumberOfAlbumsForTrackRole(Long.valueOf(getInternalObjectId()), Person.RoleType.COMPOSER);
	}
}
