/*
 * Lists albums containing tracks where the person named by the internal object id has the ARTIST
 * role. It pages the list by startIndex and count and reports the total for the same person and
 * role.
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

public class ListAlbumsForArtistCommand extends AbstractAlbumsRetrievalCommand {

	public ListAlbumsForArtistCommand(String contextIdentifier, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile,
			Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(contextIdentifier, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
				idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<MusicAlbum> retrieveEntityList() {
		// The internal object id must parse as a Long. Using Person.RoleType.ARTIST here, where
		// the composer command passes COMPOSER, is what limits the result to artist credits.
		return AudioService.getListOfAlbumsForTrackRole(Long.valueOf(getInternalObjectId()), Person.RoleType.ARTIST,
				startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		// Same id and role as the list, so the count matches the pages it describes.
		return AudioService.getNumberOfAlbumsForTrackRole(Long.valueOf(getInternalObjectId()), Person.RoleType.ARTIST);
	}
}
