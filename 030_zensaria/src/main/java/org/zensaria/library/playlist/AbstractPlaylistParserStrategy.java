package org.zensaria.library.playlist;

public abstract class AbstractPlaylistParserStrategy {
}
