package org.zensaria.library.dao;

import java.io.File;
import java.util.List;
import java.util.Optional;

import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Folder;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;
import org.zensaria.upnp.service.contentdirectory.ObjectType;
import org.zensaria.util.Tupple;



public interface FolderDAO {

    long create(Folder newInstance) throws InvalidArgumentException, PersistenceException;

    void delete(Long id) throws PersistenceException;

    Folder read(Long id) throws PersistenceException;

    void update(Folder transientObject) throws InvalidArgumentException, PersistenceException;

    Tupple<Long, List<Tupple<Long, String>>> getFolderHierarchy(Long folderId);

    Tupple<Long, List<Tupple<Long, String>>> getOrCreateFolder(File folderPath, Long repositoryId);

    int getNumberOfMediaItems(Long folderId);

    int getNumberOfSubFolders(Long folderId, Long repositoryId, Optional<User> user);

    int getNumberOfFoldersAndMediaItems(MediaFileType fileType, ObjectType objectType, Optional<User> user, Long folderId, Long repositoryId, boolean stackingEnabled);

    Long retrieveVirtualFolderId(Long repositoryId);

    List<Folder> retrieveFoldersWithMedia(MediaFileType fileType, Optional<User> user, int startingIndex, int requestedCount);

    int getFoldersWithMediaCount(MediaFileType fileType, Optional<User> user);

    List<Folder> retrieveSubFolders(Long folderId, Long repositoryId, Optional<User> user, int startingIndex, int requestedCount);

    List<Folder> getFoldersInRepository(Long repositoryId);
}
