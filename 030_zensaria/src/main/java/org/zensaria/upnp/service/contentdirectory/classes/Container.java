package org.zensaria.upnp.service.contentdirectory.classes;

/**
 * A DIDL-Lite container.
 */
public class Container extends DirectoryObject {

	private Integer childCount;
	private Boolean searchable;
	private String[] artist;

	public Integer getChildCount() {
		return childCount;
	}

	public void setChildCount(Integer childCount) {
		this.childCount = childCount;
	}

	public Boolean getSearchable() {
		return searchable;
	}

	public void setSearchable(Boolean searchable) {
		this.searchable = searchable;
	}

	public String[] getArtistNames() {
		return artist;
	}

	public void setArtist(String[] artist) {
		this.artist = artist;
	}
}
