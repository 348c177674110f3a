package org.zensaria.library.local.metadata;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.metadata.LibraryIndexingListener;
import org.zensaria.library.metadata.MediaFileType;

/**
 * Keeps what the ContentDirectory reports about library changes: an update id per media file type
 * (raised on every change, so renderers refresh their view), the last added item and how many
 * files were added since the start. A change with no item raises every type's update id.
 */
public class CDSLibraryIndexingListener implements LibraryIndexingListener {

    private final Map<MediaFileType, AtomicInteger> updateIds = new EnumMap<>(MediaFileType.class);
    private final AtomicInteger numberOfAddedFiles = new AtomicInteger(0);
    private volatile Long lastAddedMediaItemId;

    public CDSLibraryIndexingListener() {
        for (MediaFileType fileType : MediaFileType.values()) {
            updateIds.put(fileType, new AtomicInteger(0));
        }
    }

    @Override
    public void mediaItemAdded(MediaItem item) {
        if (item != null) {
            lastAddedMediaItemId = item.getId();
            numberOfAddedFiles.incrementAndGet();
        }
        changed(item);
    }

    @Override
    public void mediaItemUpdated(MediaItem item) {
        changed(item);
    }

    @Override
    public void mediaItemDeleted(MediaItem item) {
        changed(item);
    }

    private void changed(MediaItem item) {
        if (item != null && item.getFileType() != null) {
            updateIds.get(item.getFileType()).incrementAndGet();
        } else {
            updateIds.values().forEach(AtomicInteger::incrementAndGet);
        }
    }

    public Long getLastAddedMediaItemId() {
        return lastAddedMediaItemId;
    }

    public Integer getNumberOfAddedFiles() {
        return numberOfAddedFiles.get();
    }

    public String getUpdateId(MediaFileType fileType) {
        return String.valueOf(updateIds.get(fileType).get());
    }
}
