package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractListFoldersByHierarchyCommand;

/**
 * Browses the shared folders for music.
 */
public class ListAudioFoldersCommand extends AbstractListFoldersByHierarchyCommand {

	public ListAudioFoldersCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.AUDIO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<? extends MediaItem> retrieveItemsInFolder(Long folderId, int startIndex, int count) {
		return AudioService.getListOfSongsForFolder(folderId, user, startIndex, count);
	}
}
