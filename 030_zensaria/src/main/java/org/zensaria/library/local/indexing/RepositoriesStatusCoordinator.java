package org.zensaria.library.local.indexing;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zensaria.library.entities.Repository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks every minute which repositories (e.g. on removable or network drives) are available. A
 * repository that has become available again is registered with the delta scanner.
 */
public class RepositoriesStatusCoordinator {

    private static final Logger log = LoggerFactory.getLogger(RepositoriesStatusCoordinator.class);

    private static final long CHECK_INTERVAL_SECONDS = 60;

    private final RepositoriesStatus repositoriesStatus;
    private final LibraryDeltaScanner deltaScanner;
    private final LibraryHelper libraryHelper;
    private ScheduledExecutorService executor;

    public RepositoriesStatusCoordinator(RepositoriesStatus repositoriesStatus, LibraryDeltaScanner deltaScanner, LibraryHelper libraryHelper) {
        this.repositoriesStatus = repositoriesStatus;
        this.deltaScanner = deltaScanner;
        this.libraryHelper = libraryHelper;
    }

    public synchronized void startRepositoryStatusThread() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "RepositoriesStatus");
                t.setDaemon(true);
                return t;
            });
            executor.scheduleWithFixedDelay(this::checkRepositories, 0, CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void stopRepositoryStatusThread() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    protected void checkRepositories() {
        try {
            for (Repository repository : repositoriesStatus.recheckUnavailableRepositories()) {
                log.info(String.format("Repository %s is available again", repository.getFolder().getPath()));
                deltaScanner.registerRepository(repository);
            }
            repositoriesStatus.checkStatusOfRepositories(libraryHelper.getAllRepositories());
        } catch (RuntimeException e) {
            log.warn("Cannot check the repositories: " + e.getMessage());
        }
    }
}
