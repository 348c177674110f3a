package org.zensaria.library.dao;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.zensaria.db.dao.GenericDAO;
import org.zensaria.db.dao.InvalidArgumentException;
import org.zensaria.library.entities.OnlineRepository;
import org.zensaria.library.entities.User;
import org.zensaria.library.metadata.MediaFileType;

public interface OnlineRepositoryDAO extends GenericDAO<OnlineRepository> {

    long create(OnlineRepository newInstance) throws InvalidArgumentException;

    void delete(Long id);

    OnlineRepository read(Long id);

    void update(OnlineRepository transientObject) throws InvalidArgumentException;

    List<OnlineRepository> findAll();

    List<OnlineRepository> getRepositories(List<OnlineRepository.OnlineRepositoryType> repoTypes, MediaFileType fileType, Optional<User> user, boolean onlyEnabled);

    Set<Long> getListOfRepositoryIdsForUser(Optional<User> user);
}
