package org.zensaria.library.search;

import java.util.List;

import org.zensaria.library.local.metadata.MPAARating;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.util.Tupple;

/**
 * A file, found by its name and listed in the folder browsing (repository, folders, item).
 */
public class FileSearchMetadata extends AbstractRecursiveSearchMetadata {

    private final Tupple<Long, String> repository;
    private final List<Tupple<Long, String>> hierarchy;

    public FileSearchMetadata(Long mediaItemId, String fileName, Tupple<Long, String> repository, List<Tupple<Long, String>> hierarchy, MediaFileType fileType,
            Long thumbnailId, Long repositoryId, MPAARating rating, boolean stackTail) {
        super(mediaItemId, fileType, ObjectType.ITEMS, SearchIndexer.SearchCategory.FILES, fileName, thumbnailId, repositoryId, rating, stackTail);
        this.repository = repository;
        this.hierarchy = hierarchy;
        addContext(repository, hierarchy, true);
    }

    @Override
    protected String objectIdentifier() {
        return buildIdForTheHierarchy(repository, hierarchy, getEntityId());
    }
}
