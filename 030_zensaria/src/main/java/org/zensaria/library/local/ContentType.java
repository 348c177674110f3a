package org.zensaria.library.local;

public enum ContentType {
    EPISODE, MOVIE, UNKNOWN;
}
