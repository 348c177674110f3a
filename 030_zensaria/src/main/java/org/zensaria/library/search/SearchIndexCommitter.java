package org.zensaria.library.search;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Commits the search index now and then, so searches see the newly indexed entries.
 */
public class SearchIndexCommitter implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(SearchIndexCommitter.class);

    private final SearchManager searchManager;

    public SearchIndexCommitter(SearchManager searchManager) {
        this.searchManager = searchManager;
    }

    @Override
    public void run() {
        try {
            searchManager.commitIndex();
        } catch (IOException | RuntimeException e) {
            log.warn("Cannot commit the search index: " + e.getMessage());
        }
    }
}
