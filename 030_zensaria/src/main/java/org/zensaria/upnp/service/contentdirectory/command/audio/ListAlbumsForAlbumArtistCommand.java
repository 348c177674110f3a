/*
 * Lists the albums of one album artist page by page and reports how many there are in total. The
 * artist is found through the command's internal object id.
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

public class ListAlbumsForAlbumArtistCommand extends AbstractAlbumsRetrievalCommand {

	public ListAlbumsForAlbumArtistCommand(String contextIdentifier, ObjectType objectType,
			SearchCriteria searchCriteria, ObjectClassType containerClassType, ObjectClassType itemClassType,
			Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(contextIdentifier, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
				idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<MusicAlbum> retrieveEntityList() {
		// The internal object id must parse as a Long, otherwise Long.valueOf throws
		// NumberFormatException. startIndex and count select the page.
		return AudioService.getListOfAlbumsForAlbumArtist(Long.valueOf(getInternalObjectId()), startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		// Uses the same parsed id as the list, so the total and the pages refer to the same album
		// artist.
		return AudioService.getNumberOfAlbumsForAlbumArtist(Long.valueOf(getInternalObjectId()));
	}
}
