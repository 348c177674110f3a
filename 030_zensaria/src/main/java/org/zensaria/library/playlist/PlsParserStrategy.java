package org.zensaria.library.playlist;

public class PlsParserStrategy {
}
