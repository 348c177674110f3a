package org.zensaria.library.search;

public class MovieSearchMetadata {
}
