package org.zensaria.upnp.service.contentdirectory.command.video;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.User;
import org.zensaria.library.entities.Video;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractItemsRetrievalCommand;

/**
 * Lists library videos as video items.
 */
public abstract class AbstractVideosRetrievalCommand extends AbstractItemsRetrievalCommand<Video> {

	public AbstractVideosRetrievalCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix,
			int startIndex, int count, boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(new ObjectClassType[] { ObjectClassType.VIDEO_ITEM, ObjectClassType.MOVIE }));
	}
}
