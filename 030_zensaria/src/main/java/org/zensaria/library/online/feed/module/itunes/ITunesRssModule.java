package org.zensaria.library.online.feed.module.itunes;

public interface ITunesRssModule {
}
