package org.zensaria.library.playlist;

public class M3UParserStrategy {
}
