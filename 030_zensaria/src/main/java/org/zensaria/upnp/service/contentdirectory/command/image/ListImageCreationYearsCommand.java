package org.zensaria.upnp.service.contentdirectory.command.image;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.ImageService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractValueContainersCommand;

/**
 * Lists the years the photos were taken in as containers.
 */
public class ListImageCreationYearsCommand extends AbstractValueContainersCommand<Integer> {

	public ListImageCreationYearsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.IMAGE, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<Integer> retrieveValueList() {
		return ImageService.getListOfImagesCreationYears(user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return ImageService.getNumberOfImagesCreationYears(user);
	}

	@Override
	protected String getContainerTitle(String year) {
		return year;
	}
}
