package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractPlaylistsCommand;

/**
 * Lists the playlists that hold music tracks as containers, each titled by its playlist title.
 */
public class ListAudioPlaylistsCommand extends AbstractPlaylistsCommand {

	public ListAudioPlaylistsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.AUDIO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}
}
