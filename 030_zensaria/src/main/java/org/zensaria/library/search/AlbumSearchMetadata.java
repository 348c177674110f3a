package org.zensaria.library.search;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;

public class AlbumSearchMetadata extends AbstractSearchMetadata {

    public AlbumSearchMetadata(Long albumId, String album, String albumArtist, Long thumbnailId, Long repositoryId) {
        super(albumId, MediaFileType.AUDIO, ObjectType.CONTAINERS, SearchIndexer.SearchCategory.ALBUMS, album, thumbnailId, repositoryId, null, null, false);
        addToContext(albumArtist);
    }
}
