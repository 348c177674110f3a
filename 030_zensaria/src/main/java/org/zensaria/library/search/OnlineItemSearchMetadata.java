package org.zensaria.library.search;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;

/**
 * An item of an online repository.
 */
public class OnlineItemSearchMetadata extends AbstractSearchMetadata {

    public OnlineItemSearchMetadata(Long onlineRepositoryId, Long itemId, String title, MediaFileType fileType, Long thumbnailId) {
        this(onlineRepositoryId, itemId, title, null, fileType, thumbnailId);
    }

    public OnlineItemSearchMetadata(Long onlineRepositoryId, Long itemId, String title, String containerTitle, MediaFileType fileType, Long thumbnailId) {
        super(itemId, fileType, ObjectType.ITEMS, SearchIndexer.SearchCategory.ONLINE_ITEMS, title, thumbnailId, null, onlineRepositoryId, null, false);
        addToContext(containerTitle);
    }
}
