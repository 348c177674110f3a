package org.zensaria.library.online;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An in-memory cache holding at most a fixed number of entries; the least recently used entry
 * goes first.
 */
public class OnlineContentCacheDecorator<T> implements OnlineCacheDecorator<T> {

    private static final Logger log = LoggerFactory.getLogger(OnlineContentCacheDecorator.class);

    private static final int DEFAULT_MAX_ENTRIES = 500;

    protected final String name;
    protected final Map<String, T> entries;

    public OnlineContentCacheDecorator(String name) {
        this(name, DEFAULT_MAX_ENTRIES);
    }

    protected OnlineContentCacheDecorator(String name, final int maxEntries) {
        this.name = name;
        this.entries = new LinkedHashMap<String, T>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, T> eldest) {
                return size() > maxEntries;
            }
        };
    }

    @Override
    public synchronized T retrieve(String key) {
        return key != null ? entries.get(key) : null;
    }

    @Override
    public synchronized void store(String key, T value) {
        if (key != null && value != null) {
            entries.put(key, value);
        }
    }

    @Override
    public synchronized void evict(String key) {
        entries.remove(key);
    }

    @Override
    public synchronized void evictAll() {
        log.debug(String.format("Clearing cache %s", name));
        entries.clear();
    }

    @Override
    public void shutdown() {
    }
}
