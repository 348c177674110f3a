package com.bellaria.speaker.model;

import java.util.Objects;

/**
 * A track a player announces.
 */
public class Track {

	public String title;
	public String artist;
	public Long id;
	public Long albumId;
	public Long duration;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Track)) {
			return false;
		}
		Track other = (Track) obj;
		return Objects.equals(id, other.id) && Objects.equals(albumId, other.albumId)
				&& Objects.equals(title, other.title) && Objects.equals(artist, other.artist)
				&& Objects.equals(duration, other.duration);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, title);
	}
}
