package org.zensaria.upnp.service.contentdirectory.classes;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.zensaria.library.local.AudioTrack;
import org.zensaria.library.local.ContentType;
import org.zensaria.library.local.OnlineDBIdentifier;

/**
 * A DIDL-Lite item. It holds every item property; the subclasses only tell the kind of item.
 */
public class Item extends DirectoryObject {

	private String refID;
	private String date;
	private String description;
	private String rights;
	private String publisher;
	private String album;
	private Integer originalTrackNumber;
	private String rating;
	private String dcmInfo;
	private Boolean live;
	private String[] genre;
	private String[] artist;
	private String[] actor;
	private String[] director;
	private String[] producer;
	private Resource subtitlesUrlResource;
	private Map<OnlineDBIdentifier, String> onlineIdentifiers;
	private Map<AudioTrack, Boolean> audioTracks;
	private ContentType contentType;

	public String getRefID() {
		return refID;
	}

	public void setRefID(String refID) {
		this.refID = refID;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRights() {
		return rights;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public Integer getOriginalTrackNumber() {
		return originalTrackNumber;
	}

	public void setOriginalTrackNumber(Integer originalTrackNumber) {
		this.originalTrackNumber = originalTrackNumber;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getDcmInfo() {
		return dcmInfo;
	}

	public void setDcmInfo(String dcmInfo) {
		this.dcmInfo = dcmInfo;
	}

	public Boolean getLive() {
		return live;
	}

	public void setLive(Boolean live) {
		this.live = live;
	}

	/**
	 * Genre names as written to DIDL-Lite, one upnp:genre element each.
	 */
	public String[] getGenre() {
		return genre;
	}

	public void setGenre(String[] genre) {
		this.genre = genre;
	}

	/**
	 * Genre names in their order, or null when there are none.
	 */
	public Set<String> getGenres() {
		return genre != null ? new LinkedHashSet<String>(Arrays.asList(genre)) : null;
	}

	public String[] getArtist() {
		return artist;
	}

	public void setArtist(String[] artist) {
		this.artist = artist;
	}

	public String[] getActor() {
		return actor;
	}

	public void setActor(String[] actor) {
		this.actor = actor;
	}

	public String[] getActors() {
		return actor;
	}

	public String[] getDirector() {
		return director;
	}

	public void setDirector(String[] director) {
		this.director = director;
	}

	public String[] getDirectors() {
		return director;
	}

	public String[] getProducer() {
		return producer;
	}

	public void setProducer(String[] producer) {
		this.producer = producer;
	}

	public String[] getProducers() {
		return producer;
	}

	public Resource getSubtitlesUrlResource() {
		return subtitlesUrlResource;
	}

	public void setSubtitlesUrlResource(Resource subtitlesUrlResource) {
		this.subtitlesUrlResource = subtitlesUrlResource;
	}

	public Map<OnlineDBIdentifier, String> getOnlineIdentifiers() {
		return onlineIdentifiers;
	}

	public void setOnlineIdentifiers(Map<OnlineDBIdentifier, String> onlineIdentifiers) {
		this.onlineIdentifiers = onlineIdentifiers;
	}

	public Map<AudioTrack, Boolean> getAudioTracks() {
		return audioTracks;
	}

	public void setAudioTracks(Map<AudioTrack, Boolean> audioTracks) {
		this.audioTracks = audioTracks;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}
}
