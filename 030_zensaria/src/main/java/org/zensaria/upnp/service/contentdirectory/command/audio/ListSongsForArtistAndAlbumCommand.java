package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.MusicTrack;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractItemsRetrievalCommand;
import org.zensaria.upnp.service.contentdirectory.definition.Definition;

/**
 * Lists the tracks of the album the context id names
 * that have the artist of the enclosing person container.
 */
public class ListSongsForArtistAndAlbumCommand extends AbstractItemsRetrievalCommand<MusicTrack> {

	public ListSongsForArtistAndAlbumCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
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
		return AudioService.getListOfSongsForTrackRoleAndAlbum(getPersonId(), Person.RoleType.ARTIST, getContextEntityId(), user, startIndex, count);
	}

	@Override
	public int retrieveItemCount() {
		return AudioService.getNumberOfSongsForTrackRoleAndAlbum(getPersonId(), Person.RoleType.ARTIST, getContextEntityId(), user);
	}

	/**
	 * The person of the context, named by the segment before the album, e.g. 5 in "A_AR^AR*5^AL*3".
	 */
	private Long getPersonId() {
		return getLastEntityId(objectId.substring(0, objectId.lastIndexOf(Definition.SEGMENT_SEPARATOR)));
	}
}
