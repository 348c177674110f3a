package org.zensaria.library.search;

import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;

public class MovieSearchMetadata extends AbstractSearchMetadata {

    public MovieSearchMetadata(Long mediaItemId, String title, Long thumbnailId, Long repositoryId, MPAARating rating, boolean stackTail) {
        super(mediaItemId, MediaFileType.VIDEO, ObjectType.ITEMS, SearchIndexer.SearchCategory.MOVIES, title, thumbnailId, repositoryId, null, rating, stackTail);
    }
}
