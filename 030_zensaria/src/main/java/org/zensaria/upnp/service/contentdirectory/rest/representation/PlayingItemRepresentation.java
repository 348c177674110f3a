package org.zensaria.upnp.service.contentdirectory.rest.representation;

/**
 * Item a renderer is playing.
 */
public class PlayingItemRepresentation {

    private String title;
    private String longTitle;
    private String artist;
    private String thumbnailUrl;

    public PlayingItemRepresentation() {
    }

    public PlayingItemRepresentation(String title, String longTitle, String artist, String thumbnailUrl) {
        this.title = title;
        this.longTitle = longTitle;
        this.artist = artist;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
