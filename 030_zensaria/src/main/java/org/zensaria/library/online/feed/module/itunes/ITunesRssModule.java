package org.zensaria.library.online.feed.module.itunes;

import java.util.Date;
import java.util.List;

import com.sun.syndication.feed.module.Module;

/**
 * The entry tags of the iTunes store RSS (namespace http://itunes.apple.com/rss).
 */
public interface ITunesRssModule extends Module {

    String URI = "http://itunes.apple.com/rss";

    String getName();

    void setName(String name);

    Date getReleaseDate();

    void setReleaseDate(Date releaseDate);

    String getArtist();

    void setArtist(String artist);

    List<Image> getImages();

    Integer getDuration();

    void setDuration(Integer duration);
}
