/*
 * Keeps a shared record of repositories that were found unavailable, so work on them can be put
 * off and picked up again once they return. repositoryAvailable asks the repository itself and
 * adds it to the set when the answer is no. recheckUnavailableRepositories later asks each
 * recorded repository again, then removes and returns those that are back. Steps that combine
 * several set operations, or iterate the set, hold the synchronized set's own lock.
 */
package org.zensaria.library.local.indexing;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.zensaria.library.entities.Repository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepositoriesStatus {
    private final static Logger log = LoggerFactory.getLogger(RepositoriesStatus.class);
    private Set<Repository> unavailableRepositories = Collections
            .synchronizedSet(new HashSet<Repository>());

    /**
     * Returns rep.isAvailable() unchanged and, as a side effect, records the repository as
     * unavailable when it returns false; available repositories are never removed from the record
     * here.
     */
    public boolean repositoryAvailable(Repository rep) {
        boolean available = rep.isAvailable();
        if (!available) {
            repositoryUnavailable(rep);
        }
        return available;
    }

    public Set<Repository> recheckUnavailableRepositories() {
        Set<Repository> availableRepos = new HashSet<>();
        // Iterating a Collections.synchronizedSet requires holding its lock by hand; the set uses
        // itself as the mutex, so this also blocks concurrent add and contains calls.
        synchronized (unavailableRepositories) {
            for (Iterator<Repository> i = unavailableRepositories.iterator(); i.hasNext();) {
                Repository rep = i.next();
                if (rep.isAvailable()) {
                    log.debug(String.format("Repository %s has become available", rep.getFolder().getPath()));
                    availableRepos.add(rep);
                    // Removal goes through the iterator so the loop does not throw
                    // ConcurrentModificationException.
                    i.remove();
                }
            }
        }
        // A fresh set that belongs to the caller; it is empty when nothing has come back.
        return availableRepos;
    }

    public void checkStatusOfRepositories(Collection<Repository> repositories) {
        for (Repository repository : repositories) {
            repositoryAvailable(repository);
        }
    }

    private void repositoryUnavailable(Repository repository) {
        synchronized (unavailableRepositories) {
            // The check and the add share one lock, so a repository is logged and added only the
            // first time, and repeated reports are ignored.
            if (!unavailableRepositories.contains(repository)) {
                log.info(String.format("Repository '%s' is not currently available. Deferring all operations for later.",
                        repository.getFolder().getPath()));
                unavailableRepositories.add(repository);
            }
        }
    }

    protected void cleanCache() {
        synchronized (unavailableRepositories) {
            unavailableRepositories.clear();
        }
    }

    protected Set<Repository> getUnavailableRepositories() {
        // A read-only view backed by the live set, not a copy, so later additions and removals
        // show through it.
        return Collections.unmodifiableSet(unavailableRepositories);
    }
}
