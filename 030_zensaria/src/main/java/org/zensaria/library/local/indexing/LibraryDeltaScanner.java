/*
 * Keeps repositories registered with two change-detection engines, a native watcher and a poller,
 * and starts or stops both together with the playlist maintainer thread. Repositories flagged to
 * use the poller go straight to it. Others go to the native watcher and move to the poller when
 * registration throws or when the watcher later calls back through nativeWatcherNotSupported. The
 * pollerFallbacks set remembers which non-poller repositories ended up in the poller, so removal
 * can clear them from both engines. The scannerRunning flag makes start and stop act once per
 * transition.
 */
package org.zensaria.library.local.indexing;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zensaria.library.entities.Repository;
import org.zensaria.library.local.indexing.pipe.PipeManager;
import org.zensaria.library.local.indexing.polling.FileDeltaPoller;
import org.zensaria.library.local.indexing.watching.FileDeltaWatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// watches registered folders for changes and pushes them to be processed
public class LibraryDeltaScanner implements LibraryScanner, NativeWatcherNotSupportedListener {

    private static final Logger log = LoggerFactory.getLogger(LibraryDeltaScanner.class);

    private final PipeManager pipeManager;
    private final PlaylistMaintainerCoordinator playlistCoordinator;
    private final RepositoriesStatus repositoriesStatus;
    private final FileDeltaPoller poller;
    private final FileDeltaWatcher watcher;
    private final AtomicBoolean scannerRunning = new AtomicBoolean(false);
    private final Set<Repository> pollerFallbacks = ConcurrentHashMap.newKeySet();
    private final LibraryHelper libraryHelper;

    public LibraryDeltaScanner(List<Repository> initialRepositories, PipeManager pipeManager, PlaylistMaintainerCoordinator playlistCoordinator, RepositoriesStatus repositoriesStatus, LibraryHelper libraryHelper) {
        this.pipeManager = pipeManager;
        this.playlistCoordinator = playlistCoordinator;
        this.libraryHelper = libraryHelper;
        // The factory methods read pipeManager and libraryHelper, so those fields must be assigned
        // first. repositoriesStatus must be set before reloadRepositories, which filters on it.
        // Subclass overrides of the factories run during this constructor.
        this.poller = instantiatePoller();
        this.watcher = instantiateWatcher();
        this.repositoriesStatus = repositoriesStatus;
        reloadRepositories(initialRepositories);
    }

    public void scanLibrary() {
        // Only the caller that flips false to true starts anything. Repeated or concurrent calls
        // do nothing until interruptScan resets the flag.
        if (scannerRunning.compareAndSet(false, true)) {
            log.info("Starting the library delta scan");
            // start watcher engines
            try {
                // Each engine has its own try block, so a watcher that fails to start does not
                // stop the poller from starting.
                watcher.start();
            } catch (Exception e) {
                log.error("Error during starting the file monitor", e);
            }
            try {
                poller.start();
            } catch (Exception e) {
                log.error("Error during starting the file monitor", e);
            }

            // start maintaining playlists
            playlistCoordinator.startPlaylistMaintainerThread();
        }
    }

    @Override
    public void interruptScan() {
        // Only a true-to-false transition stops the engines. The poller is stopped before the
        // watcher inside one try block, so an exception from poller.stop skips watcher.stop. The
        // playlist thread is still stopped afterwards.
        if (scannerRunning.compareAndSet(true, false)) {
            log.info("Stopping the library delta scan");
            // stop engines
            try {
                poller.stop();
                watcher.stop();
            } catch (Exception e) {
                log.warn("Error during stopping the file monitor", e);
            }

            // stop maintaining playlists
            playlistCoordinator.stopPlaylistMaintainerThread();
        }
    }

    /**
     * Called by the watcher, which receives this object from instantiateWatcher. Because the
     * repository is not flagged for polling, it is also recorded in pollerFallbacks.
     */
    public void nativeWatcherNotSupported(Repository repository) {
        addRepositoryToPoller(repository);
    }

    /**
     * Removes all registered repositories from both delta engines and registers the available ones from the supplied
     * list.
     */
    public void reloadRepositories(List<Repository> repositories) {
        // Clearing first means a repository missing from the new list stops being watched.
        // Unavailable repositories are skipped, and deRegisterRepository relies on that.
        removeAllRepositories();
        repositories.stream()
                .filter(repositoriesStatus::repositoryAvailable)
                .forEach(this::registerRepository);
    }

    /**
     * Adds a repository to the delta scanner, using the native watcher or the poller (if the repository requires it or
     * the native watcher cannot register it).
     */
    public void registerRepository(Repository repository) {
        repositoryAdded(repository);
    }

    /**
     * De-registers a repository from the delta scanning engine it was assigned to.
     */
    public void deRegisterRepository(Repository repository) {
        // A repository found unavailable was never registered (see reloadRepositories), so there
        // is nothing to remove.
        if (!repositoriesStatus.getUnavailableRepositories().contains(repository)) {
            repositoryRemoved(repository);
        }
    }

    protected void repositoryAdded(Repository repository) {
        // The poller flag wins outright. Otherwise the watcher is tried, and a
        // CannotRegisterFolderForDeltaScannerException diverts the repository to the poller.
        if (repository.isUsePoller()) {
            addRepositoryToPoller(repository);
        } else {
            try {
                watcher.repositoryAdded(repository);
                log.info(String.format("Added repository '%s' to delta scanner (NATIVE)", repository.getFolder().getAbsolutePath()));
            } catch (CannotRegisterFolderForDeltaScannerException e) {
                addRepositoryToPoller(repository);
            }
        }
    }

    /**
     * The poller flag picks the engine, mirroring repositoryAdded. A native repository is also
     * removed from the poller only when Set.remove reports it was a fallback.
     */
    protected void repositoryRemoved(Repository repository) {
        if (repository.isUsePoller()) {
            poller.repositoryRemoved(repository);
            log.info(String.format("Removed repository '%s' from delta scanner (POLLER)", repository.getFolder().getAbsolutePath()));
        } else {
            watcher.repositoryRemoved(repository);
            log.info(String.format("Removed repository '%s' from delta scanner (NATIVE)", repository.getFolder().getAbsolutePath()));
            if (pollerFallbacks.remove(repository)) {
                poller.repositoryRemoved(repository);
            }
        }
    }

    private void addRepositoryToPoller(Repository repository) {
        try {
            // The repository is added to pollerFallbacks only after the poller accepts it. If the
            // poller rejects it, it ends up in neither engine and only a warning is logged.
            poller.repositoryAdded(repository);
            if (!repository.isUsePoller()) {
                pollerFallbacks.add(repository);
            }
            log.info(String.format("Added repository '%s' to delta scanner (POLLER)", repository.getFolder().getAbsolutePath()));
        } catch (CannotRegisterFolderForDeltaScannerException e) {
            log.warn(String.format("Could not add repository '%s' to delta scanner", repository.getFolder().getAbsolutePath()));
        }
    }

    /**
     * Removes all existing repositories from both delta scanning engines.
     */
    public void removeAllRepositories() {
        // Each engine is cleared through its own guarded call, and the fallback set is cleared
        // even if an engine throws.
        removeRepositoriesForEngine(watcher);
        removeRepositoriesForEngine(poller);
        pollerFallbacks.clear();
    }

    private void removeRepositoriesForEngine(WatchesRepositories watchable) {
        // errors are only logged so that a failing engine does not block the rest
        try {
            watchable.removeAllRepositories();
        } catch (Exception e) {
            log.warn("An error during removing repositories from the file monitor", e);
        }
    }

    /**
     * Protected factories, so a subclass can supply other engines. They run inside the
     * constructor.
     */
    protected FileDeltaPoller instantiatePoller() {
        return new FileDeltaPoller(pipeManager, libraryHelper);
    }

    protected FileDeltaWatcher instantiateWatcher() {
        return new FileDeltaWatcher(pipeManager, this);
    }

}
