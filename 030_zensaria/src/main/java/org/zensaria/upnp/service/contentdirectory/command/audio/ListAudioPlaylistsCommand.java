package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.Playlist;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.PlaylistService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractEntityContainerCommand;

/**
 * Lists the playlists that hold music tracks as containers, each titled by its playlist title.
 */
public class ListAudioPlaylistsCommand extends AbstractEntityContainerCommand<Playlist> {

	public ListAudioPlaylistsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.AUDIO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.PLAYLIST_CONTAINER));
	}

	@Override
	protected List<Playlist> retrieveEntityList() {
		return PlaylistService.getListOfPlaylistsWithMedia(MediaFileType.AUDIO, user, startIndex, count);
	}

	@Override
	protected Playlist retrieveSingleEntity(Long entityId) {
		return PlaylistService.getPlaylist(entityId);
	}

	@Override
	public int retrieveItemCount() {
		return PlaylistService.getNumberOfPlaylistsWithMedia(MediaFileType.AUDIO, user);
	}

	@Override
	protected String getContainerTitle(Playlist playlist) {
		return playlist.getTitle();
	}
}
