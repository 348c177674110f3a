package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractValueContainersCommand;
import org.zensaria.upnp.service.contentdirectory.definition.i18n.BrowsingCategoriesMessages;

/**
 * Lists the seasons of the series the context id names, e.g. "V_S^SE*3", as containers "Season n".
 */
public class ListSeasonsForSeriesCommand extends AbstractValueContainersCommand<Integer> {

	public ListSeasonsForSeriesCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<Integer> retrieveValueList() {
		return VideoService.getListOfSeasonsForSeries(getLastEntityId(objectId), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return VideoService.getNumberOfSeasonsForSeries(getLastEntityId(objectId), user);
	}

	@Override
	protected String getContainerTitle(String season) {
		return BrowsingCategoriesMessages.getMessage("video.season", season);
	}
}
