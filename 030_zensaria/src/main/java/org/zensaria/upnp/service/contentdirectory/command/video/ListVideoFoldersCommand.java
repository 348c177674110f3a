package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractListFoldersByHierarchyCommand;

/**
 * Browses the shared folders for videos.
 */
public class ListVideoFoldersCommand extends AbstractListFoldersByHierarchyCommand {

	public ListVideoFoldersCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<? extends MediaItem> retrieveItemsInFolder(Long folderId, int startIndex, int count) {
		return VideoService.getListOfVideosForFolder(folderId, user, startIndex, count);
	}
}
