package org.zensaria.library.search;

public class FileSearchMetadata {
}
