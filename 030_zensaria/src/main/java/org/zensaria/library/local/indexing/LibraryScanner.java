package org.zensaria.library.local.indexing;

public interface LibraryScanner {
}
