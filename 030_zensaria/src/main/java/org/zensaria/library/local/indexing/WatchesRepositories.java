package org.zensaria.library.local.indexing;

import org.zensaria.library.entities.Repository;

/**
 * An engine (poller or native watcher) that reports file changes in registered repositories.
 */
public interface WatchesRepositories {

    void repositoryAdded(Repository repository) throws CannotRegisterFolderForDeltaScannerException;

    void repositoryRemoved(Repository repository);

    void removeAllRepositories();
}
