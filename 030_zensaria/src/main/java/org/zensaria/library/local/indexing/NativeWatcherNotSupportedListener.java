package org.zensaria.library.local.indexing;

import org.zensaria.library.entities.Repository;

/**
 * Told when the native file watcher cannot watch a repository, so it can be polled instead.
 */
public interface NativeWatcherNotSupportedListener {

    void nativeWatcherNotSupported(Repository repository);
}
