package org.zensaria.library.search;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;

/**
 * An online repository (feed or web resource), found by its title.
 */
public class OnlineContainerSearchMetadata extends AbstractSearchMetadata {

    public OnlineContainerSearchMetadata(Long containerId, String title, MediaFileType fileType, Long thumbnailId, Long onlineRepositoryId) {
        super(containerId, fileType, ObjectType.CONTAINERS, SearchIndexer.SearchCategory.ONLINE_CONTAINERS, title, thumbnailId, null, onlineRepositoryId,
                null, false);
    }
}
