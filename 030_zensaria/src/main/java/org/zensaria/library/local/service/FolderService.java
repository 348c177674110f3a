package org.zensaria.library.local.service;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.DAOFactory;
import org.zensaria.library.entities.Folder;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.search.SearchIndexer;
import org.zensaria.library.search.SearchIndexer.SearchCategory;
import org.zensaria.util.Tupple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderService {

    private static final Logger log = LoggerFactory.getLogger(FolderService.class);

    /**
     * The folders of a media file below its repository are found or created. A file directly in
     * the repository folder goes into the repository's virtual folder. Value A is the id of the
     * file's folder, value B the (id, name) hierarchy from the repository down.
     */
    public static Tupple<Long, List<Tupple<Long, String>>> createOrReadFolder(Repository repository, String filePath) {
        Path repositoryPath = repository.getFolder().toPath().toAbsolutePath().normalize();
        Path parentPath = new File(filePath).toPath().toAbsolutePath().normalize().getParent();
        File relativeFolder = null;
        if (parentPath != null && parentPath.startsWith(repositoryPath) && !parentPath.equals(repositoryPath)) {
            relativeFolder = repositoryPath.relativize(parentPath).toFile();
        }
        return DAOFactory.getFolderDAO().getOrCreateFolder(relativeFolder, repository.getId());
    }

    public static Folder getFolder(Long folderId) {
        return DAOFactory.getFolderDAO().read(folderId);
    }

    public static Tupple<Long, List<Tupple<Long, String>>> getFolderHierarchy(Long folderId) {
        return DAOFactory.getFolderDAO().getFolderHierarchy(folderId);
    }

    public static List<Folder> getFoldersInRepository(Long repositoryId) {
        return DAOFactory.getFolderDAO().getFoldersInRepository(repositoryId);
    }

    /**
     * Removes the folder when it holds no media items and no sub folders any more, then goes on
     * with its parent. Removed folders leave the search index too.
     */
    public static void removeFolderAndItsParents(Long folderId, SearchIndexer indexer) {
        Long currentId = folderId;
        while (currentId != null) {
            Folder folder = DAOFactory.getFolderDAO().read(currentId);
            if (folder == null || DAOFactory.getFolderDAO().getNumberOfMediaItems(currentId) > 0
                    || DAOFactory.getFolderDAO().getNumberOfSubFolders(currentId, folder.getRepositoryId(), Optional.empty()) > 0) {
                return;
            }
            log.debug(String.format("Removing empty folder %s", folder.getName()));
            DAOFactory.getFolderDAO().delete(currentId);
            indexer.metadataRemoved(SearchCategory.FOLDERS, currentId);
            currentId = folder.getParentFolderId();
        }
    }
}
