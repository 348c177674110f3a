package org.zensaria.library.local.indexing;

/**
 * Scans the shared folders for changes and hands them to the indexing pipes.
 */
public interface LibraryScanner {

    void scanLibrary();

    void interruptScan();
}
