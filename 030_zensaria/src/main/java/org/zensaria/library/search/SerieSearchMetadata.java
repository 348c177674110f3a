package org.zensaria.library.search;

public class SerieSearchMetadata {
}
