package org.zensaria.library.dao;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.db.dao.PersistenceException;
import org.zensaria.library.entities.Repository;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;

public interface RepositoryDAO extends GenericDAO<Repository> {

    long create(Repository newInstance) throws InvalidArgumentException;

    void delete(Long id);

    Repository read(Long id);

    void update(Repository transientObject) throws InvalidArgumentException;

    void markRepositoryAsScanned(Long repoId) throws InvalidArgumentException, PersistenceException;

    List<Repository> findAll();

    List<Repository> getRepositories(MediaFileType fileType, Optional<User> user, int startingIndex, int requestedCount);

    int getRepositoriesCount(MediaFileType fileType, Optional<User> user);

    Set<Long> getListOfRepositoryIdsForUser(Optional<User> user);
}
