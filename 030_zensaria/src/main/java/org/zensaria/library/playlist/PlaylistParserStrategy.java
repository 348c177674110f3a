package org.zensaria.library.playlist;

public interface PlaylistParserStrategy {
}
