package org.zensaria.library.search;

import java.util.List;

import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.util.Tupple;

/**
 * A folder (the last of the hierarchy), found by its name and listed in the folder browsing.
 */
public class FolderSearchMetadata extends AbstractRecursiveSearchMetadata {

    private final Tupple<Long, String> repository;
    private final List<Tupple<Long, String>> hierarchy;

    public FolderSearchMetadata(Tupple<Long, String> repository, List<Tupple<Long, String>> hierarchy, MediaFileType fileType, Long thumbnailId,
            Long repositoryId) {
        super(hierarchy.get(hierarchy.size() - 1).getValueA(), fileType, ObjectType.CONTAINERS, SearchIndexer.SearchCategory.FOLDERS,
                hierarchy.get(hierarchy.size() - 1).getValueB(), thumbnailId, repositoryId, null, false);
        this.repository = repository;
        this.hierarchy = hierarchy;
        addContext(repository, hierarchy, false);
    }

    @Override
    protected String objectIdentifier() {
        return buildIdForTheHierarchy(repository, hierarchy, null);
    }
}
