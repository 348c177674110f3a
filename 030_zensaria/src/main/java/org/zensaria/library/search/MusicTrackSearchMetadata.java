package org.zensaria.library.search;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;

public class MusicTrackSearchMetadata extends AbstractSearchMetadata {

    public MusicTrackSearchMetadata(Long mediaItemId, Long albumId, String title, String album, String albumArtist, Long thumbnailId, Long repositoryId) {
        super(mediaItemId, MediaFileType.AUDIO, ObjectType.ITEMS, SearchIndexer.SearchCategory.MUSIC_TRACKS, title, thumbnailId, repositoryId, null, null,
                false);
        addToContext(albumArtist);
        addToContext(album);
    }
}
