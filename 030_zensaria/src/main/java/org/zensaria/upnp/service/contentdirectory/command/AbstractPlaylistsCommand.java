package org.zensaria.upnp.service.contentdirectory.command;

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

/**
 * Lists the playlists holding media of the command's file type as containers, titled by the
 * playlist title.
 */
public abstract class AbstractPlaylistsCommand extends AbstractEntityContainerCommand<Playlist> {

	public AbstractPlaylistsCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria, ObjectClassType containerClassType,
			ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user, MediaFileType fileType, String idPrefix, int startIndex,
			int count, boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, fileType, idPrefix, startIndex,
				count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.PLAYLIST_CONTAINER));
	}

	@Override
	protected List<Playlist> retrieveEntityList() {
		return PlaylistService.getListOfPlaylistsWithMedia(fileType, user, startIndex, count);
	}

	@Override
	protected Playlist retrieveSingleEntity(Long entityId) {
		return PlaylistService.getPlaylist(entityId);
	}

	@Override
	public int retrieveItemCount() {
		return PlaylistService.getNumberOfPlaylistsWithMedia(fileType, user);
	}

	@Override
	protected String getContainerTitle(Playlist playlist) {
		return playlist.getTitle();
	}
}
