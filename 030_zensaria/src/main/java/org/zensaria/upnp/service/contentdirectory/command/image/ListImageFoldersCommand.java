package org.zensaria.upnp.service.contentdirectory.command.image;

import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractListFoldersByHierarchyCommand;

/**
 * Browses the shared folders for photos.
 */
public class ListImageFoldersCommand extends AbstractListFoldersByHierarchyCommand {

	public ListImageFoldersCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.IMAGE, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<? extends MediaItem> retrieveItemsInFolder(Long folderId, int startIndex, int count) {
		return DAOFactory.getImageDAO().retrieveImagesForFolder(folderId, user, startIndex, count);
	}
}
