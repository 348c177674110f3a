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
import org.zensaria.util.Tupple;

/**
 * Lists the user rating buckets the movies fall into as containers; the id holds the top value of the
 * bucket.
 */
public class ListVideoUserRatingsCommand extends AbstractValueContainersCommand<Tupple<Integer, Integer>> {

	public ListVideoUserRatingsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.VIDEO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<Tupple<Integer, Integer>> retrieveValueList() {
		return VideoService.getMoviesUserRatingBuckets(user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return VideoService.getNumberOfUserRatingBuckets(user);
	}

	@Override
	protected String getIdentifier(Tupple<Integer, Integer> bucket) {
		return bucket.getValueA().toString();
	}

	@Override
	protected String getContainerTitle(String top) {
		Tupple<Integer, Integer> bucket = VideoService.userRatingBuckets.stream().filter(b -> b.getValueA().toString().equals(top)).findFirst()
				.orElse(null);
		return bucket != null ? BrowsingCategoriesMessages.getMessage("video.user_rating", bucket.getValueB(), bucket.getValueA()) : top;
	}
}
