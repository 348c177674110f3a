package org.zensaria.library.metadata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zensaria.library.entities.MediaItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the listeners of an indexer and tells them about its changes. A failing listener does not
 * stop the others.
 */
public abstract class IndexingListenersHolder {

    private static final Logger log = LoggerFactory.getLogger(IndexingListenersHolder.class);

    private final List<LibraryIndexingListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LibraryIndexingListener listener) {
        listeners.add(listener);
    }

    protected void notifyListenersAdd(MediaItem item) {
        for (LibraryIndexingListener listener : listeners) {
            try {
                listener.mediaItemAdded(item);
            } catch (Exception e) {
                log.warn("Indexing listener failed on an added item", e);
            }
        }
    }

    protected void notifyListenersUpdate(MediaItem item) {
        for (LibraryIndexingListener listener : listeners) {
            try {
                listener.mediaItemUpdated(item);
            } catch (Exception e) {
                log.warn("Indexing listener failed on an updated item", e);
            }
        }
    }

    protected void notifyListenersRemove(MediaItem item) {
        for (LibraryIndexingListener listener : listeners) {
            try {
                listener.mediaItemDeleted(item);
            } catch (Exception e) {
                log.warn("Indexing listener failed on a removed item", e);
            }
        }
    }
}
