package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;

/**
 * Lists the episodes of one season of a series; the context id names both, e.g. "V_S^SE*3^SN*1".
 */
public class ListEpisodesForSeriesSeasonCommand extends AbstractVideosRetrievalCommand {

	public ListEpisodesForSeriesSeasonCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, idPrefix, startIndex, count,
				ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<Video> retrieveEntityList() {
		return VideoService.getListOfEpisodesForSeriesSeason(Long.valueOf(getParentIdentifier(objectId)), Integer.valueOf(getInternalObjectId()), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return VideoService.getNumberOfEpisodesForSeriesSeason(Long.valueOf(getParentIdentifier(objectId)), Integer.valueOf(getInternalObjectId()), user);
	}
}
