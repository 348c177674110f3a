package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * object.container.album.musicAlbum; the first artist is the album artist.
 */
public class MusicAlbum extends Container {

	public String getArtist() {
		String[] artists = getArtistNames();
		return (artists != null && artists.length > 0) ? artists[0] : null;
	}
}
