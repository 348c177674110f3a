package org.zensaria.upnp.service.contentdirectory.classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.zensaria.library.entities.Genre;
import org.zensaria.library.entities.Person;
import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.OnlineDBIdentifier;

/**
 * Creates the DIDL-Lite object of a class type from the property values the commands build (see
 * ObjectValuesBuilder). Library entities among the values (persons, genres, albums) are turned
 * into their names.
 */
public class DirectoryObjectBuilder {

	@SuppressWarnings("unchecked")
	public static DirectoryObject createInstance(ObjectClassType classType, Map<ClassProperties, Object> values, List<Resource> resources,
			Long entityId, boolean ignoreContentOnlyPresentationSettings) {
		DirectoryObject object;
		try {
			object = classType.getObjectClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create directory object of class " + classType, e);
		}
		object.setObjectClass(classType);
		object.setEntityId(entityId);
		object.setResources(resources);
		if (values == null) {
			return object;
		}
		object.setId((String) values.get(ClassProperties.ID));
		object.setParentID((String) values.get(ClassProperties.PARENT_ID));
		object.setTitle(asText(values.get(ClassProperties.TITLE)));
		object.setIcon((Resource) values.get(ClassProperties.ICON));
		object.setAlbumArtURI((Resource) values.get(ClassProperties.ALBUM_ART_URI));
		object.setCreator(asText(values.get(ClassProperties.CREATOR)));

		if (object instanceof Container) {
			Container container = (Container) object;
			Object childCount = values.get(ClassProperties.CHILD_COUNT);
			container.setChildCount(childCount != null ? Integer.valueOf(((Number) childCount).intValue()) : null);
			container.setSearchable((Boolean) values.get(ClassProperties.SEARCHABLE));
			container.setArtist(asTextArray(values.get(ClassProperties.ARTIST)));
		} else if (object instanceof Item) {
			Item item = (Item) object;
			item.setDate(asText(values.get(ClassProperties.DATE)));
			item.setDescription(asText(values.get(ClassProperties.DESCRIPTION)));
			item.setRights(asText(values.get(ClassProperties.RIGHTS)));
			item.setPublisher(asText(values.get(ClassProperties.PUBLISHER)));
			item.setAlbum(asText(values.get(ClassProperties.ALBUM)));
			Object trackNumber = values.get(ClassProperties.ORIGINAL_TRACK_NUMBER);
			item.setOriginalTrackNumber(trackNumber != null ? Integer.valueOf(((Number) trackNumber).intValue()) : null);
			item.setRating(asText(values.get(ClassProperties.RATING)));
			item.setDcmInfo(asText(values.get(ClassProperties.DCM_INFO)));
			item.setLive((Boolean) values.get(ClassProperties.LIVE));
			item.setGenre(asTextArray(values.get(ClassProperties.GENRES)));
			item.setArtist(asTextArray(values.get(ClassProperties.ARTIST)));
			item.setActor(asTextArray(values.get(ClassProperties.ACTOR)));
			item.setDirector(asTextArray(values.get(ClassProperties.DIRECTOR)));
			item.setProducer(asTextArray(values.get(ClassProperties.PRODUCER)));
			item.setSubtitlesUrlResource((Resource) values.get(ClassProperties.SUBTITLES_URL));
			item.setOnlineIdentifiers((Map<OnlineDBIdentifier, String>) values.get(ClassProperties.ONLINE_DB_IDENTIFIERS));
			item.setAudioTracks((Map<AudioTrack, Boolean>) values.get(ClassProperties.AUDIO_TRACKS));
			item.setContentType((ContentType) values.get(ClassProperties.CONTENT_TYPE));
		}
		return object;
	}

	/**
	 * Persons and genres give their names, albums their titles; anything else its text. Null stays null.
	 */
	private static String asText(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Person) {
			return ((Person) value).getName();
		}
		if (value instanceof Genre) {
			return ((Genre) value).getName();
		}
		if (value instanceof org.zensaria.library.entities.MusicAlbum) {
			return ((org.zensaria.library.entities.MusicAlbum) value).getTitle();
		}
		if (value instanceof Collection) {
			String[] texts = asTextArray(value);
			return texts != null && texts.length > 0 ? texts[0] : null;
		}
		return value.toString();
	}

	/**
	 * A collection or array gives one text per non-null element, a single value one text. Null
	 * and empty collections give null.
	 */
	private static String[] asTextArray(Object value) {
		if (value == null) {
			return null;
		}
		List<String> texts = new ArrayList<>();
		if (value instanceof Collection) {
			for (Object o : (Collection<?>) value) {
				String t = asText(o);
				if (t != null) {
					texts.add(t);
				}
			}
		} else if (value instanceof Object[]) {
			for (Object o : (Object[]) value) {
				String t = asText(o);
				if (t != null) {
					texts.add(t);
				}
			}
		} else {
			texts.add(asText(value));
		}
		return texts.isEmpty() ? null : texts.toArray(new String[texts.size()]);
	}
}
