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

/**
 * Lists the albums most recently added to the library, at most the configured number of files for
 * dynamic categories.
 */
public class ListLastAddedAlbumsCommand extends AbstractAlbumsRetrievalCommand {

	public ListLastAddedAlbumsCommand(String contextIdentifier, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile,
			Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(contextIdentifier, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
				idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<MusicAlbum> retrieveEntityList() {
		return AudioService.getListOfLastAddedAlbums(Configuration.getNumberOfFilesForDynamicCategories(), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return AudioService.getNumberOfLastAddedAlbums(Configuration.getNumberOfFilesForDynamicCategories(), user);
	}
}
