package org.zensaria.library.online.feed.module.itunes;

public class ITunesRssModuleImpl {
}
