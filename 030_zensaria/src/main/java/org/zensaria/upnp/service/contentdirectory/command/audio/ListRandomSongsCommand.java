package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.config.Configuration;
import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractItemsRetrievalCommand;

/**
 * Lists a random selection of tracks, sized by the
 * configured number of files for dynamic categories.
 */
public class ListRandomSongsCommand extends AbstractItemsRetrievalCommand<MusicTrack> {

	public ListRandomSongsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.AUDIO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(new ObjectClassType[] { ObjectClassType.AUDIO_ITEM, ObjectClassType.MUSIC_TRACK }));
	}

	@Override
	protected List<MusicTrack> retrieveEntityList() {
		return AudioService.getListOfRandomSongs(Configuration.getNumberOfFilesForDynamicCategories(), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return AudioService.getNumberOfRandomSongs(Configuration.getNumberOfFilesForDynamicCategories(), user);
	}
}
