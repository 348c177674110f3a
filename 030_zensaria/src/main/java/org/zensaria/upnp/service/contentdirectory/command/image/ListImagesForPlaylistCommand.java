package org.zensaria.upnp.service.contentdirectory.command.image;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.Image;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.ImageService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractItemsRetrievalCommand;

/**
 * Lists the photos of the playlist the context id names, in the playlist order.
 */
public class ListImagesForPlaylistCommand extends AbstractItemsRetrievalCommand<Image> {

	public ListImagesForPlaylistCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.IMAGE, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(new ObjectClassType[] { ObjectClassType.IMAGE_ITEM, ObjectClassType.PHOTO }));
	}

	@Override
	protected List<Image> retrieveEntityList() {
		return ImageService.getListOfImagesForPlaylist(getContextEntityId(), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return ImageService.getNumberOfImagesForPlaylist(getContextEntityId(), user);
	}
}
