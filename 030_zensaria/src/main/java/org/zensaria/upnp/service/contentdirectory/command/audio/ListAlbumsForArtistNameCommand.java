/*
 * Lists albums by an artist name taken from the search criteria instead of from the object id. If
 * the criteria do not target the music-album class or carry no artist, it returns an empty page
 * and a count of 0. Both the list and the count derive the name through getArtistName, so they
 * stay consistent.
 */
package org.zensaria.upnp.service.contentdirectory.command.audio;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.zensaria.library.entities.MusicAlbum;
import org.zensaria.library.entities.Person;
import org.zensaria.library.entities.User;
import org.zensaria.library.local.service.AudioService;
import org.zensaria.profile.Profile;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.upnp.service.contentdirectory.SearchCriteria;
import org.zensaria.upnp.service.contentdirectory.classes.ClassProperties;
import org.zensaria.upnp.service.contentdirectory.classes.ObjectClassType;
import org.zensaria.util.ObjectValidator;

public class ListAlbumsForArtistNameCommand extends AbstractAlbumsRetrievalCommand {

	public ListAlbumsForArtistNameCommand(String contextIdentifier, ObjectType objectType,
			SearchCriteria searchCriteria, ObjectClassType containerClassType, ObjectClassType itemClassType,
			Profile rendererProfile, Optional<User> user, String idPrefix, int startIndex, int count,
			boolean ignoreContentOnlyPresentationSettings) {
		super(contextIdentifier, objectType, searchCriteria, containerClassType, itemClassType, rendererProfile, user,
				idPrefix, startIndex, count, ignoreContentOnlyPresentationSettings);
	}

	@Override
	protected List<MusicAlbum> retrieveEntityList() {
		String artistName = getArtistName();

		// A null or empty name skips the service call and returns an immutable empty list.
		if (ObjectValidator.isNotEmpty(artistName)) {
			return AudioService.getListOfAlbumsForTrackRole(artistName, Person.RoleType.ARTIST, startIndex, count);
		}
		return Collections.emptyList();
	}

	@Override
	public int retrieveItemCount() {
		String artistName = getArtistName();

		if (ObjectValidator.isNotEmpty(artistName)) {
			// Uses the same name and ARTIST role as the list, and returns 0 when no name applies.
			return AudioService.getNumberOfAlbumsForTrackRole(artistName, Person.RoleType.ARTIST);
		}
		return 0;
	}

	/**
	 * Returns null unless search criteria exist and their object-class entry equals the
	 * music-album class name ignoring case. Only then is the ARTIST entry of the criteria map
	 * returned, which may itself be null or empty.
	 */
	private String getArtistName() {
		if ((searchCriteria == null)
				|| (!searchCriteria.getMap().get(ClassProperties.OBJECT_CLASS)
						.equalsIgnoreCase(ObjectClassType.MUSIC_ALBUM.getClassName()))) {
			return null;
		}

		return searchCriteria.getMap().get(ClassProperties.ARTIST);
	}
}
