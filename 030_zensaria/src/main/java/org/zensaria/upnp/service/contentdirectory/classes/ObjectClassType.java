package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * UPnP AV object classes, with the directory object type each is built as.
 */
public enum ObjectClassType {

	CONTAINER("object.container", Container.class),
	STORAGE_FOLDER("object.container.storageFolder", Container.class),
	GENRE("object.container.genre", Container.class),
	MUSIC_GENRE("object.container.genre.musicGenre", Container.class),
	MOVIE_GENRE("object.container.genre.movieGenre", Container.class),
	PERSON("object.container.person", Container.class),
	MUSIC_ARTIST("object.container.person.musicArtist", Container.class),
	PLAYLIST_CONTAINER("object.container.playlistContainer", Container.class),
	ALBUM("object.container.album", Container.class),
	MUSIC_ALBUM("object.container.album.musicAlbum", MusicAlbum.class),
	PHOTO_ALBUM("object.container.album.photoAlbum", Container.class),
	ITEM("object.item", Item.class),
	AUDIO_ITEM("object.item.audioItem", AudioItem.class),
	MUSIC_TRACK("object.item.audioItem.musicTrack", MusicTrack.class),
	AUDIO_BROADCAST("object.item.audioItem.audioBroadcast", AudioItem.class),
	VIDEO_ITEM("object.item.videoItem", VideoItem.class),
	MOVIE("object.item.videoItem.movie", VideoItem.class),
	VIDEO_BROADCAST("object.item.videoItem.videoBroadcast", VideoItem.class),
	IMAGE_ITEM("object.item.imageItem", ImageItem.class),
	PHOTO("object.item.imageItem.photo", ImageItem.class);

	private final String className;
	private final Class<? extends DirectoryObject> objectClass;

	private ObjectClassType(String className, Class<? extends DirectoryObject> objectClass) {
		this.className = className;
		this.objectClass = objectClass;
	}

	/**
	 * The UPnP class name written as upnp:class, e.g. "object.item.audioItem.musicTrack".
	 */
	public String getClassName() {
		return className;
	}

	public Class<? extends DirectoryObject> getObjectClass() {
		return objectClass;
	}

	public boolean isContainer() {
		return Container.class.isAssignableFrom(objectClass);
	}

	/**
	 * Returns null for null or unknown class names.
	 */
	public static ObjectClassType getByClassName(String className) {
		for (ObjectClassType t : values()) {
			if (t.className.equals(className)) {
				return t;
			}
		}
		return null;
	}
}
