package org.zensaria.library.local.indexing;

import java.io.File;

import org.zensaria.library.entities.Repository;

/**
 * Handles the file operations taken from the indexing pipes.
 */
public interface LibraryMonitor {

    /**
     * @param deltaScan true when the file came from the delta scanner (it may still be copied)
     */
    void fileAdded(File file, Repository repository, boolean deltaScan);

    void fileUpdated(File file, Repository repository);

    void fileDeleted(File file, Repository repository);
}
