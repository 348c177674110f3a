/*
 * Lists every album in the library page by page and reports the total album count. It ignores the
 * object id and any search criteria.
 */
package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;

public class ListAllAlbumsCommand extends AbstractAlbumsRetrievalCommand {

	public ListAllAlbumsCommand(String contextIdentifier, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile,
			Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(contextIdentifier, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
				idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<MusicAlbum> retrieveEntityList() {
		// Only startIndex and count shape the result; nothing from the context identifier narrows
		// it.
		return AudioService.getListOfAllAlbums(startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		// The total is taken across all albums, so a renderer can page through it with the same
		// startIndex and count scheme.
		return AudioService.getNumberOfAllAlbums();
	}
}
