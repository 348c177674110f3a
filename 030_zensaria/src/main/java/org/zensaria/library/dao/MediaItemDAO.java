/*
 * Declares the data-access operations for media items: lookup by file path, folder, repository or
 * id, resolving an id to a File, marking items dirty and listing dirty items, per-user read state
 * and bookmarks, batch fetch by id list, counts per file type and clearing play history.
 */
package org.zensaria.library.dao;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.zensaria.library.entities.MediaItem;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;

public interface MediaItemDAO {

    public abstract boolean isMediaItemPresent(String filePath);

    public abstract MediaItem getMediaItem(String filePath, boolean ignoreCase);

    public abstract List<MediaItem> getMediaItemsInFolder(String folderPath);

    public abstract MediaItem read(Long mediaItemId);

    public abstract File getFile(Long mediaItemId);

    public abstract List<MediaItem> getMediaItemsInRepository(Long repositoryId);

    /**
     * The same as the one-argument form, but limited to a single MediaFileType.
     */
    public abstract List<MediaItem> getMediaItemsInRepository(Long repositoryId, MediaFileType fileType);

    public abstract void markMediaItemAsDirty(Long mediaItemId);

    public abstract void markMediaItemsAsDirty(MediaFileType fileType);

    public abstract List<MediaItem> getDirtyMediaItemsInRepository(Long repositoryId);

    /**
     * The user is optional, so callers can record read state with or without a user.
     */
    public abstract void markMediaItemAsRead(Long mediaItemId, Optional<User> user);

    public abstract void setMediaItemBookmark(Long mediaItemId, Integer position, Optional<User> user);

    public abstract List<MediaItem> getMediaItems(List<Long> mediaItemIds);

    public abstract Map<MediaFileType, Integer> getMediaItemCounts();

    public abstract void cleanPlayHistory(Long mediaItemId);

}
