package org.zensaria.library.online.feed.module.itunes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.sun.syndication.feed.module.ModuleImpl;

public class ITunesRssModuleImpl extends ModuleImpl implements ITunesRssModule {

    private static final long serialVersionUID = 1L;

    private String name;
    private Date releaseDate;
    private String artist;
    private List<Image> images = new ArrayList<>();
    private Integer duration;

    public ITunesRssModuleImpl() {
        super(ITunesRssModule.class, URI);
    }

    @Override
    public Class getInterface() {
        return ITunesRssModule.class;
    }

    @Override
    public void copyFrom(Object obj) {
        ITunesRssModule other = (ITunesRssModule) obj;
        name = other.getName();
        releaseDate = other.getReleaseDate() != null ? (Date) other.getReleaseDate().clone() : null;
        artist = other.getArtist();
        images = new ArrayList<>(other.getImages());
        duration = other.getDuration();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Date getReleaseDate() {
        return releaseDate;
    }

    @Override
    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public List<Image> getImages() {
        return images;
    }

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
