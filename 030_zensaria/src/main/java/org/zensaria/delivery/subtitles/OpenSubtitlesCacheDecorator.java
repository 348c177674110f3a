package org.zensaria.delivery.subtitles;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named in-memory cache of OpenSubtitles results, so that a video is searched and a subtitles
 * file downloaded only once per run. Entries are kept until evicted.
 */
public class OpenSubtitlesCacheDecorator<T> {

    private static final Logger log = LoggerFactory.getLogger(OpenSubtitlesCacheDecorator.class);

    private final String name;
    private final Map<String, T> cache = new ConcurrentHashMap<>();

    public OpenSubtitlesCacheDecorator(String name) {
        this.name = name;
    }

    /**
     * Null when nothing is stored under the key.
     */
    public T retrieve(String key) {
        return key != null ? cache.get(key) : null;
    }

    public void store(String key, T value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    public void evictAll() {
        log.debug(String.format("Evicting all entries of cache '%s'", name));
        cache.clear();
    }

    public void shutdown() {
        cache.clear();
    }
}
