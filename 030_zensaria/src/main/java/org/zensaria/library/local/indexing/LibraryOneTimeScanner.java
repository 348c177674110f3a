package org.zensaria.library.local.indexing;

public class LibraryOneTimeScanner {
}
