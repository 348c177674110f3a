package org.zensaria.library.online;

/**
 * A named cache of online content, by key (usually a URL).
 */
public interface OnlineCacheDecorator<T> {

    T retrieve(String key);

    void store(String key, T value);

    void evict(String key);

    void evictAll();

    void shutdown();
}
