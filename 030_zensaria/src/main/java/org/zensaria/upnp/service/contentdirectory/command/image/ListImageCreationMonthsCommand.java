package org.zensaria.upnp.service.contentdirectory.command.image;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Optional;

import org.zensaria.config.Configuration;
import org.zensaria.i18n.Language;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.ImageService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractValueContainersCommand;

/**
 * Lists the months of the year the context id names, e.g. "I_D^Y*2024", that photos were taken in,
 * as containers titled by the month name.
 */
public class ListImageCreationMonthsCommand extends AbstractValueContainersCommand<Integer> {

	public ListImageCreationMonthsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.IMAGE, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<Integer> retrieveValueList() {
		return ImageService.getListOfImagesCreationMonths(Integer.valueOf(getInternalObjectId()), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return ImageService.getNumberOfImagesCreationMonths(Integer.valueOf(getInternalObjectId()), user);
	}

	@Override
	protected String getContainerTitle(String month) {
		String[] months = new DateFormatSymbols(Language.getLocale(Configuration.getBrowseMenuPreferredLanguage())).getMonths();
		return months[Integer.parseInt(month) - 1];
	}
}
