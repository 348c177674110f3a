package org.zensaria.library.search;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;

public class AlbumArtistSearchMetadata extends AbstractSearchMetadata {

    public AlbumArtistSearchMetadata(Long personId, String name, String initial, Long thumbnailId, Long repositoryId) {
        super(personId, MediaFileType.AUDIO, ObjectType.CONTAINERS, SearchIndexer.SearchCategory.ALBUM_ARTISTS, name, thumbnailId, repositoryId, null, null,
                false);
    }
}
