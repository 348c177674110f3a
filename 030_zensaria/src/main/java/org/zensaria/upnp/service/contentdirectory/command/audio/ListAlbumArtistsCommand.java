package org.zensaria.upnp.service.contentdirectory.command.audio;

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
 * Lists the album artists of the music albums.
 */
public class ListAlbumArtistsCommand extends AbstractPersonsWithRoleCommand {

	public ListAlbumArtistsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.AUDIO,
				Person.RoleType.ALBUM_ARTIST, idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}
}
