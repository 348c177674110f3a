package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.Series;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.VideoService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractEntityContainerCommand;

/**
 * Lists the TV series of the library as containers, titled by the series title.
 */
public class ListSeriesCommand extends AbstractEntityContainerCommand<Series> {

	public ListSeriesCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.ALBUM));
	}

	@Override
	protected List<Series> retrieveEntityList() {
		return VideoService.getListOfSeries(startIndex, count);
	}

	@Override
	protected Series retrieveSingleEntity(Long entityId) {
		return VideoService.getSeries(entityId);
	}

	@Override
	public int retrieveItemCount() {
		return VideoService.getNumberOfSeries();
	}

	@Override
	protected String getContainerTitle(Series series) {
		return series.getTitle();
	}
}
