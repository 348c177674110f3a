package org.zensaria.library.metadata;

import org.zensaria.library.entities.MediaItem;

/**
 * Told about items added to, updated in and removed from the library. The item is null when the
 * change is not about one media item (for example a playlist or an online repository).
 */
public interface LibraryIndexingListener {

    void mediaItemAdded(MediaItem item);

    void mediaItemUpdated(MediaItem item);

    void mediaItemDeleted(MediaItem item);
}
