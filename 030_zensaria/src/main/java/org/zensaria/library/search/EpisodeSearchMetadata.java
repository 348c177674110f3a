package org.zensaria.library.search;

import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;

public class EpisodeSearchMetadata extends AbstractSearchMetadata {

    public EpisodeSearchMetadata(Long mediaItemId, Integer season, Long seriesId, String title, Long thumbnailId, String seriesTitle, Long repositoryId,
            MPAARating rating, boolean stackTail) {
        super(mediaItemId, MediaFileType.VIDEO, ObjectType.ITEMS, SearchIndexer.SearchCategory.EPISODES, title, thumbnailId, repositoryId, null, rating, stackTail);
        addToContext(seriesTitle);
        addToContext(season != null ? "Season " + season : null);
    }
}
