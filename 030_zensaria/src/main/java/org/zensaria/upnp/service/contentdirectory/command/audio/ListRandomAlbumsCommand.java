/*
 * Lists a random selection of albums page by page and reports its size. Both calls read the
 * configured number of files for dynamic categories and pass it to AudioService.
 */
package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.List;
import java.util.Optional;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;

public class ListRandomAlbumsCommand extends AbstractAlbumsRetrievalCommand {

	public ListRandomAlbumsCommand(String contextIdentifier, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile,
			Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(contextIdentifier, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
				idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<MusicAlbum> retrieveEntityList() {
		// The configured number is read afresh on every call, together with startIndex and count
		// for paging.
		return AudioService.getListOfRandomAlbums(Configuration.getNumberOfFilesForDynamicCategories(), startIndex,
				count);
	}

	@Override
	public int retrieveItemCount() {
		// Passes the same configured number as the list, so the total and the pages are based on
		// the same setting.
		return AudioService.getNumberOfRandomAlbums(Configuration.getNumberOfFilesForDynamicCategories());
	}
}
