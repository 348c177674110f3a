/*
 * Data holder for one content directory object as sent over the REST interface, adding optional
 * media metadata to the type, title and id kept by AbstractCDSObjectRepresentation. Every field is
 * a nullable wrapper or reference that stays null until its setter runs, so unset metadata is
 * simply absent. Setters store the given collections by reference and getters hand back that same
 * instance, so a caller that mutates a returned list or set changes this object. childCount is the
 * one field marked for XStream to write as an XML attribute; the others use XStream's default
 * mapping.
 */
package org.zensaria.upnp.service.contentdirectory.rest.representation;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.zensaria.library.local.ContentType;

public class DirectoryObjectRepresentation extends AbstractCDSObjectRepresentation {

	/**
	 * XStream writes this as an attribute of the object element rather than as a nested element;
	 * being an Integer it can stay null when the count was never set.
	 */
	@XStreamAsAttribute
	private Integer childCount;
	// description of the item
	private String description;
	// genres of the item
	private Set<String> genres;
	// date of the image creation or any other item to which it is applicable
	private String date;
	// artist for audio items
	private String artist;
	// album for audio items
	private String album;
	// original track number for audio items
	private Integer originalTrackNumber;
	// duration of an AV item
	private Integer duration;
	// various content URLs used for accessing the resource
	private List<ContentURLRepresentation> contentUrls;
	// list of audio tracks of AV item
	private List<AudioTrackRepresentation> audioTracks;
	// subtitles URL
	private String subtitlesUrl;
	// is this a live item?
	private Boolean live;
	// list of online identifiers
	private List<OnlineIdentifierRepresentation> onlineIdentifiers;
	// content type of the Video
	private ContentType contentType;
	// rating of the Video
	private String rating;
	// persons
	private LinkedHashSet<String> directors;
	/**
	 * The person sets are LinkedHashSet, unlike genres, so names keep the order they were added in
	 * and a repeated name is kept once.
	 */
	private LinkedHashSet<String> producers;
	private LinkedHashSet<String> actors;

	/**
	 * Only the three identity values go to the superclass; every metadata field here starts null.
	 */
	public DirectoryObjectRepresentation(DirectoryObjectType type, String title, String id) {
		super(type, title, id);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<String> getGenres() {
		return genres;
	}

	public void setGenres(Set<String> genres) {
		this.genres = genres;
	}

	public List<ContentURLRepresentation> getContentUrls() {
		return contentUrls;
	}

	public void setContentUrls(List<ContentURLRepresentation> contentUrls) {
		this.contentUrls = contentUrls;
	}

	public String getDate() {
		return this.date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Integer getOriginalTrackNumber() {
		return this.originalTrackNumber;
	}

	public void setOriginalTrackNumber(Integer originalTrackNumber) {
		this.originalTrackNumber = originalTrackNumber;
	}

	public String getSubtitlesUrl() {
		return this.subtitlesUrl;
	}

	public void setSubtitlesUrl(String subtitlesUrl) {
		this.subtitlesUrl = subtitlesUrl;
	}

	public String getArtist() {
		return this.artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return this.album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public Integer getDuration() {
		return this.duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public Boolean getLive() {
		return live;
	}

	public void setLive(Boolean live) {
		this.live = live;
	}

	public List<OnlineIdentifierRepresentation> getOnlineIdentifiers() {
		return onlineIdentifiers;
	}

	public void setOnlineIdentifiers(List<OnlineIdentifierRepresentation> onlineIdentifiers) {
		this.onlineIdentifiers = onlineIdentifiers;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public Integer getChildCount() {
		return childCount;
	}

	/**
	 * The parameter is named childrenCount but is stored into childCount, the field XStream writes
	 * as an attribute.
	 */
	public void setChildCount(Integer childrenCount) {
		this.childCount = childrenCount;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public LinkedHashSet<String> getDirectors() {
		return directors;
	}

	public void setDirectors(LinkedHashSet<String> directors) {
		this.directors = directors;
	}

	public LinkedHashSet<String> getProducers() {
		return producers;
	}

	public void setProducers(LinkedHashSet<String> producers) {
		this.producers = producers;
	}

	public LinkedHashSet<String> getActors() {
		return actors;
	}

	public void setActors(LinkedHashSet<String> actors) {
		this.actors = actors;
	}

	public List<AudioTrackRepresentation> getAudioTracks() {
		return audioTracks;
	}

	public void setAudioTracks(List<AudioTrackRepresentation> audioTracks) {
		this.audioTracks = audioTracks;
	}
}
