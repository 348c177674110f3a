package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.upnp.service.contentdirectory.command.AbstractEntityContainerCommand;

/**
 * Lists music albums as album containers, titled by the album title.
 */
public abstract class AbstractAlbumsRetrievalCommand extends AbstractEntityContainerCommand<MusicAlbum> {

	public AbstractAlbumsRetrievalCommand(String objectId, ObjectType objectType, SearchCriteria searchCriteria,
			ObjectClassType containerClassType, ObjectClassType itemClassType, Profile rendererProfile, Optional<User> user,
			String idPrefix, int startIndex, int count, boolean ignoreContentOnlyPresentationSettings) {
		super(objectId, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user, MediaFileType.AUDIO, idPrefix,
				startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected Set<ObjectClassType> getSupportedClasses() {
		return new HashSet<>(Arrays.asList(ObjectClassType.CONTAINER, ObjectClassType.ALBUM, ObjectClassType.MUSIC_ALBUM));
	}

	@Override
	protected MusicAlbum retrieveSingleEntity(Long entityId) {
		return AudioService.getMusicAlbum(entityId);
	}

	@Override
	protected String getContainerTitle(MusicAlbum album) {
		return album.getTitle();
	}
}
