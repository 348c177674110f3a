package org.zensaria.library.search;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;

public class SerieSearchMetadata extends AbstractSearchMetadata {

    public SerieSearchMetadata(Long seriesId, String title, Long thumbnailId, Long repositoryId) {
        super(seriesId, MediaFileType.VIDEO, ObjectType.CONTAINERS, SearchIndexer.SearchCategory.SERIES, title, thumbnailId, repositoryId, null, null, false);
    }
}
