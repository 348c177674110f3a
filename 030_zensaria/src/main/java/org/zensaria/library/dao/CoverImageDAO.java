package org.zensaria.library.dao;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.CoverImage;
import org.zensaria.library.entities.Person;
import org.zensaria.library.metadata.MediaFileType;

public interface CoverImageDAO extends GenericDAO<CoverImage> {

    long create(CoverImage newInstance) throws InvalidArgumentException, PersistenceException;

    void delete(Long id) throws PersistenceException;

    CoverImage read(Long id) throws PersistenceException;

    void update(CoverImage transientObject) throws InvalidArgumentException, PersistenceException;

    Long getCoverImageForMusicAlbum(Long albumId);

    Long getCoverImageForFolder(Long folderId, MediaFileType fileType);

    Long getCoverImageForPerson(Long personId, Person.RoleType role);

    Long getCoverImageForRepository(Long repositoryId, MediaFileType fileType);
}
